/*
 * Robolectric tests of the tips screen against the local test backend, reusing settle and tap from
 * NewsActivityTest. The first test enters the screen from Home's tip image and checks that the
 * fetched tips fill a four-item navigation drawer. It then opens one item and checks its rows and
 * the link a row sends to the system. The second test points the tailorpro.api.url property first
 * at a closed port, then at a path that answers 404, then back at the backend. At each stage it
 * checks the toast and whether the reload button or the list is showing.
 */
package com.brirato.tailorpro2015.activities;

import static com.brirato.tailorpro2015.activities.NewsActivityTest.settle;
import static com.brirato.tailorpro2015.activities.NewsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class TipsTricksActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts with the backend up; the second test later
        // restores tailorpro.api.url to the value it holds after this call.
        TestSupport.startBackend();
        // An account with no licence type and a zero expiry, the state LicenseFragmentTest shows
        // as the ad-supported version.
        TestSupport.storeLicence("a@b.co", null, 0);
    }

    @Test
    public void tipsBecomeDrawerItemsAndAPinterestLinkGoesToTheSystem() {
        // Home's tip image starts the tips screen, and the screen is built from that captured
        // intent so it receives whatever Home put in it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.img_tip).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        TipsTricksActivity tips = Robolectric.buildActivity(TipsTricksActivity.class, intent).setup().get();
        // Lets the fetch finish and its results reach the drawer and list before anything is read.
        settle(tips);
        Menu menu = ((NavigationView) tips.findViewById(R.id.nav_view)).getMenu();
        // The drawer holds four items; index 2 is the third one.
        assertEquals(4, menu.size());
        assertEquals("Sewing with wax prints", menu.getItem(2).getTitle().toString());
        DrawerLayout drawer = tips.findViewById(R.id.drawer_layout);
        // The drawer is already open once the tips load, before the user has picked anything.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Picking an item by its title sets the action bar title to that item and the subtitle to
        // the screen's name, closes the drawer and fills the list with that item's tips.
        tap(tips, tips.findViewById(R.id.nav_view), "Sewing with wax prints");
        assertEquals("Sewing with wax prints", tips.getSupportActionBar().getTitle());
        assertEquals("Tips and Tricks", tips.getSupportActionBar().getSubtitle());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        RecyclerView rv = tips.findViewById(R.id.rvTips);
        // This item has two rows: the first carries a title, the second a preview picture.
        assertEquals(2, rv.getChildCount());
        assertEquals("Where wax print fabric comes from", ((TextView) rv.getChildAt(0).findViewById(R.id.tvTitle)).getText());
        assertNotNull(((ImageView) rv.getChildAt(1).findViewById(R.id.imgPreview)).getDrawable());

        // Clicking the pictured row opens nothing in the app; it sends an ACTION_VIEW intent with
        // the row's link, so the system chooses what opens it.
        rv.getChildAt(1).performClick();
        Intent view = shadowOf(tips).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://www.pinterest.com/search/pins/?q=ankara%20styles"), view.getData());

        // The row with the picture, reused for the link without one, shows none.
        RecyclerView.ViewHolder reused = rv.getChildViewHolder(rv.getChildAt(1));
        // The adapter is called directly instead of scrolling, so the check covers only whether
        // binding a row without a picture clears the drawable that the earlier bind set.
        rv.getAdapter().bindViewHolder(reused, 0);
        assertNull(((ImageView) reused.itemView.findViewById(R.id.imgPreview)).getDrawable());
    }

    @Test
    public void withTheServerDownReloadFetchesAgain() throws Exception {
        // Kept so the later stages can point the property back at the running backend.
        String backend = System.getProperty("tailorpro.api.url");
        // Port 0 gets a free port from the system; closing the socket at the end of the block
        // leaves nothing listening there, so the screen's request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("tailorpro.api.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
        TipsTricksActivity tips = Robolectric.buildActivity(TipsTricksActivity.class).setup().get();
        settle(tips);
        View reload = tips.findViewById(R.id.btnReload);
        // A refused connection shows the no-internet toast, shows the reload button and hides the
        // list.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals(View.GONE, tips.findViewById(R.id.rvTips).getVisibility());

        System.setProperty("tailorpro.api.url", backend + "missing/"); // answers 404
        reload.performClick();
        settle(tips);
        // An error answer gets the generic toast instead of the no-internet one, and the reload
        // button stays, so another try is possible.
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, reload.getVisibility());

        // With the real address back, reload must fetch again, not reuse the failed result: the
        // drawer fills with four items, the button hides and the list shows.
        System.setProperty("tailorpro.api.url", backend);
        reload.performClick();
        settle(tips);
        assertEquals(4, ((NavigationView) tips.findViewById(R.id.nav_view)).getMenu().size());
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.VISIBLE, tips.findViewById(R.id.rvTips).getVisibility());
    }
}
