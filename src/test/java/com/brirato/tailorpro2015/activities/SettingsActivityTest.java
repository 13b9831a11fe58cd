/*
 * Walks every setting through the preference screen opened from home and checks what lands in the
 * default shared preferences. It then follows the theme change: a new theme sets result code 1,
 * and home finishes on that result and starts itself again. The restarted home and freshly built
 * task and customer screens must then resolve colorPrimary to the classic colour. choose taps a
 * preference and, for list preferences, picks a dialog entry, while colorPrimary reads the
 * resolved theme attribute.
 */
package com.brirato.tailorpro2015.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.util.TypedValue;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity settings;

    /** Taps the preference stored under key; a list preference then gets its entry at index chosen. */
    private void choose(int key, int index) {
        // The settings screen hosts a single fragment, so index 0 is the preference fragment.
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().getFragments().get(0);
        fragment.findPreference(settings.getString(key)).performClick();
        TestSupport.settle();
        // A negative index only taps and picks no dialog entry. The alarm preference is chosen
        // this way and ends up stored as false.
        if (index < 0) return;
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(index);
        TestSupport.settle();
    }

    private static int colorPrimary(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true the attribute is followed to its final colour, so value.data holds
        // the colour integer compared below.
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void settingsAreStoredForTheirReadersAndTheClassicThemeRestartsHome() throws Exception {
        TestSupport.startBackend();
        TestSupport.storeLicence("a@b.co", null, 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.img_settings).performClick();
        Intent settingsIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        choose(R.string.key_theme_setting, 0); // the theme in use: no change
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        choose(R.string.key_alarm_setting, -1);
        choose(R.string.key_auto_backup_setting, 0);
        choose(R.string.key_due_date_1_setting, 3);
        choose(R.string.key_due_date_2_setting, 2);
        choose(R.string.key_theme_setting, 1);
        Map<String, ?> stored = PreferenceManager.getDefaultSharedPreferences(settings).getAll();
        // Copying into a TreeMap sorts the keys, so the expected string does not depend on the
        // preference map's iteration order.
        assertEquals("{key_alarm_setting=false, key_auto_backup_setting=Daily, key_due_date_1_setting=1 day before, "
                + "key_due_date_2_setting=12 hours before, key_theme_setting=Classic}",
                new TreeMap<>(stored).toString());
        assertEquals(1, shadowOf(settings).getResultCode());

        settings.finish();
        // Result code 1, passed back here, is what makes home finish and start the next activity
        // read below.
        shadowOf(home).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);
        assertTrue(home.isFinishing());
        HomeActivity themed = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        int classic = settings.getColor(R.color.classicPrimary);
        assertEquals(classic, colorPrimary(themed));
        assertEquals(classic, colorPrimary(Robolectric.buildActivity(TasksActivity.class).setup().get()));
        assertEquals(classic, colorPrimary(Robolectric.buildActivity(CustomersActivity.class).setup().get()));
    }
}
