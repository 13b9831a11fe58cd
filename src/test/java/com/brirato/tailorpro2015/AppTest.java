/*
 * Robolectric tests that store a licence with TestSupport.storeLicence and then check
 * App.getLicenseStatus, the ad view on HomeActivity, and the customer cap on the customers screen.
 * setUp points the app at the loopback backend before each test. Licence state lives in the
 * SharedPreferences file named by Constants.LICENSE_KEY; prefs() reads it, and the date test
 * writes LAST_LAUNCHED there directly to move the device clock relative to the last launch.
 * Customers are saved straight into the "customers" database, so the cap test fills the list
 * without going through the add screen.
 */
package com.brirato.tailorpro2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.brirato.tailorpro2015.activities.AddCustomersActivity;
import com.brirato.tailorpro2015.activities.CustomersActivity;
import com.brirato.tailorpro2015.activities.HomeActivity;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.models.Customer;
import com.brirato.tailorpro2015.models.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The licence rules: App.getLicenseStatus, and the ads and the customer cap that follow it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, made a long by the L.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @Test
    public void statusFollowsTheStoredLicence() {
        // Thirty days ahead, so each typed licence below is unexpired and only its type decides
        // the status.
        long later = System.currentTimeMillis() + 30 * DAY;
        TestSupport.storeLicence("ada@obi.com", null, 0);
        assertEquals(Status.Unlicensed, App.getLicenseStatus());
        TestSupport.storeLicence("ada@obi.com", "gold_license", later);
        assertEquals(Status.Gold, App.getLicenseStatus());
        // The type matches in any letter case, as SILVER_LICENSE gives Silver.
        TestSupport.storeLicence("ada@obi.com", "SILVER_LICENSE", later);
        assertEquals(Status.Silver, App.getLicenseStatus());
        TestSupport.storeLicence("ada@obi.com", "bronze_license", later);
        assertEquals(Status.Bronze, App.getLicenseStatus());
        // A type that names no known plan gives Unlicensed, not an error.
        TestSupport.storeLicence("ada@obi.com", "platinum_license", later);
        assertEquals(Status.Unlicensed, App.getLicenseStatus());
        // A future expiry without a type is no licence, not a crash.
        TestSupport.storeLicence("ada@obi.com", null, later);
        assertEquals(Status.Unlicensed, App.getLicenseStatus());
        // A known type whose expiry is one day past gives Expired.
        TestSupport.storeLicence("ada@obi.com", "gold_license", System.currentTimeMillis() - DAY);
        assertEquals(Status.Expired, App.getLicenseStatus());

        // The clock went back more than a day behind the last launch: no licence counts until it
        // is right again, and the last launch is kept.
        TestSupport.storeLicence("ada@obi.com", "gold_license", later);
        // A last launch two days after now means the clock is behind by more than the one-day
        // tolerance.
        long ahead = System.currentTimeMillis() + 2 * DAY;
        prefs().edit().putLong(Constants.LAST_LAUNCHED, ahead).apply();
        assertEquals(Status.InvalidDate, App.getLicenseStatus());
        // The stored last launch is left as it was, not rewritten to the earlier clock.
        assertEquals(ahead, prefs().getLong(Constants.LAST_LAUNCHED, 0));
        // Less than a day is tolerated, and the launch time is brought up to now.
        prefs().edit().putLong(Constants.LAST_LAUNCHED, System.currentTimeMillis() + DAY / 2).apply();
        // Half a day ahead is within the tolerance, so the gold licence counts again.
        assertEquals(Status.Gold, App.getLicenseStatus());
        assertTrue(prefs().getLong(Constants.LAST_LAUNCHED, 0) <= System.currentTimeMillis());
    }

    @Test
    public void adsShowUnlessGold() {
        // A fresh HomeActivity is built after each licence change, since the ad view's visibility
        // is checked right after setup.
        TestSupport.storeLicence("ada@obi.com", "silver_license", System.currentTimeMillis() + DAY);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());

        TestSupport.storeLicence("ada@obi.com", "gold_license", System.currentTimeMillis() + DAY);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void twentyCustomersAtMostUnlessSilverOrGold() {
        // Bronze has the cap; 19 saved customers leave room for one more.
        TestSupport.storeLicence("ada@obi.com", "bronze_license", System.currentTimeMillis() + DAY);
        for (int i = 1; i <= 19; i++) saveCustomer("Customer " + i);
        CustomersActivity customers = Robolectric.buildActivity(CustomersActivity.class).setup().get();
        // Lets the list finish its work on the main looper before the button is tapped.
        TestSupport.settle();

        // The twentieth customer may still be added.
        customers.findViewById(R.id.fabAddNewCloth).performClick();
        // getNextStartedActivity also removes the intent, so the later null check sees only what
        // the second tap starts.
        Intent add = shadowOf(customers).getNextStartedActivity();
        assertEquals(AddCustomersActivity.class.getName(), add.getComponent().getClassName());
        // Built with the intent the screen sent, the add screen stays open while under the cap.
        assertFalse(Robolectric.buildActivity(AddCustomersActivity.class, add).setup().get().isFinishing());
        saveCustomer("Customer 20");

        customers.findViewById(R.id.fabAddNewCloth).performClick();
        // With 20 customers the tap starts nothing and shows the limit toast instead.
        assertNull(shadowOf(customers).getNextStartedActivity());
        assertEquals("Your current subscription plan does not permit you to add more than 20 customers. Kindly migrate to Silver or Gold plan to add customers without limit.",
                ShadowToast.getTextOfLatestToast());
        // Reached another way (Home's speed dial), the add screen closes at once.
        assertTrue(Robolectric.buildActivity(AddCustomersActivity.class).setup().get().isFinishing());

        // The same customers screen is tapped again without being rebuilt, so the test expects the
        // licence to be read at tap time.
        TestSupport.storeLicence("ada@obi.com", "silver_license", System.currentTimeMillis() + DAY);
        customers.findViewById(R.id.fabAddNewCloth).performClick();
        add = shadowOf(customers).getNextStartedActivity();
        assertEquals(AddCustomersActivity.class.getName(), add.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(AddCustomersActivity.class, add).setup().get().isFinishing());
    }

    /** Saves a customer as the add screen does. */
    private static void saveCustomer(String name) {
        Customer customer = new Customer();
        customer.setName(name);
        customer.setSex("Male");
        // The number ends in the name's length: "Customer 1" has 10 characters, giving 080312310,
        // and "Customer 20" gives 080312311.
        customer.setPhoneNumber("0803123" + name.length());
        customer.setAddress("4 Broad Street");
        customer.saveOrUpdate(RuntimeEnvironment.getApplication(),
                DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication(), "customers"));
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.LICENSE_KEY, 0);
    }
}
