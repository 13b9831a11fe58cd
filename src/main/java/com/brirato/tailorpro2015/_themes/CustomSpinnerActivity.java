/*
 * Base activity that applies the classic spinner-style theme without an action bar when the saved
 * theme preference equals the classic string; otherwise the current theme stays.
 */
package com.brirato.tailorpro2015._themes;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.brirato.tailorpro2015.R;

public abstract class CustomSpinnerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String theme = shared.getString(getString(R.string.key_theme_setting),
                getString(R.string.light));

        if (theme.equals(getString(R.string.classic))) {
            setTheme(R.style.AppTheme_NoActionBar_SpinnerStyle_Classic);
        }
        // setTheme is called before super.onCreate so the window is built with the chosen theme.
        super.onCreate(savedInstanceState);
    }
}
