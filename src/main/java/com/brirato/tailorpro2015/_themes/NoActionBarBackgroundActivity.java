/*
 * Base activity that applies the classic no-action-bar background theme when the saved theme
 * preference equals the classic string, and gives subclasses a short toast helper.
 */
package com.brirato.tailorpro2015._themes;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.brirato.tailorpro2015.R;

public abstract class NoActionBarBackgroundActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String theme = shared.getString(getString(R.string.key_theme_setting),
                getString(R.string.light));

        // A missing preference reads as the light string, which leaves the theme unchanged.
        if (theme.equals(getString(R.string.classic))) {
            setTheme(R.style.AppTheme_NoActionBarBackground_Classic);
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the message for Toast.LENGTH_SHORT in this activity's context.
     */
    protected void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
