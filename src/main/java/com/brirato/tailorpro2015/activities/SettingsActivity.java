package com.brirato.tailorpro2015.activities;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.AppThemeActivity;

/**
 * The app's settings: theme, alarm, auto backup and the two due date reminders, kept in the
 * default shared preferences under the key_* strings that their readers use. A theme change
 * answers with result 1, so HomeActivity restarts under the new theme.
 */
public class SettingsActivity extends AppThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the fragment by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);

            ListPreference themePreference = findPreference(getString(R.string.key_theme_setting));
            // Picking the theme already in use is not a change.
            themePreference.setOnPreferenceChangeListener((preference, newValue) -> {
                if (!newValue.equals(themePreference.getValue())) {
                    requireActivity().setResult(1);
                }
                return true;
            });
        }
    }
}
