/*
 * Picks the classic app theme from the saved theme preference before the activity is created, and
 * gives subclasses a short toast helper.
 */
package com.brirato.tailorpro2015._themes;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brirato.tailorpro2015.R;

public abstract class AppThemeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String theme = shared.getString(getString(R.string.key_theme_setting),
                getString(R.string.light));

        // Any value other than the classic string, including the light default, keeps the current
        // theme.
        if (theme.equals(getString(R.string.classic))) {
            setTheme(R.style.AppTheme_Classic);
        }

        // Runs after setTheme so the chosen theme is used.
        super.onCreate(savedInstanceState);
    }

    protected void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
