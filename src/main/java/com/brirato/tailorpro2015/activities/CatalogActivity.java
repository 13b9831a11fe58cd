package com.brirato.tailorpro2015.activities;

import android.os.Bundle;

import com.brirato.tailorpro2015._themes.AppThemeActivity;
import com.brirato.tailorpro2015.fragments.ComingSoonFragment;

/**
 * The catalogue is not available yet, so this screen only shows ComingSoonFragment.
 */
public class CatalogActivity extends AppThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the fragment by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ComingSoonFragment())
                    .commit();
        }
    }
}
