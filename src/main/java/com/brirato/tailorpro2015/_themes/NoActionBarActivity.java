/*
 * Base activity without an action bar that switches to its classic theme when the saved theme
 * preference equals the classic string; the light default leaves the theme unchanged.
 */
package com.brirato.tailorpro2015._themes;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.brirato.tailorpro2015.R;

public abstract class NoActionBarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String theme = shared.getString(getString(R.string.key_theme_setting),
                getString(R.string.light));
        if (theme.equals(getString(R.string.classic))) {
            setTheme(R.style.AppTheme_NoActionBar_Classic);
        }

        // The theme must already be set by this call, because subclasses inflate their layouts
        // after it.
        super.onCreate(savedInstanceState);

    }
}
