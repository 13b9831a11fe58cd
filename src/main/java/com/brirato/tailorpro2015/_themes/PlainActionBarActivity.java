/*
 * Non-abstract activity base that applies the classic white-action-bar theme when the saved theme
 * preference equals the classic string, so it can also be used directly.
 */
package com.brirato.tailorpro2015._themes;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.brirato.tailorpro2015.R;

public class PlainActionBarActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String theme = shared.getString(getString(R.string.key_theme_setting),
                getString(R.string.light));

        if (theme.equals(getString(R.string.classic))) {
            setTheme(R.style.AppTheme_WhiteActionBar_Classic);
        }

        // Called after setTheme so the chosen theme is in effect when the window is created.
        super.onCreate(savedInstanceState);
    }
}
