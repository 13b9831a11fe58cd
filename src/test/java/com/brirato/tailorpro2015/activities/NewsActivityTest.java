/*
 * Robolectric tests for the news screen, fed from the backend started in setUp. Fetched news
 * become entries in the navigation drawer. Choosing one sets the action bar title and lists its
 * links, and a link opens BrowserActivity with its url. The second test points the
 * tailorpro.api.url system property at a refused port, then a missing path, then back, to check
 * the error toasts and the reload button. settle adds drawn frames to TestSupport.settle, and tap
 * finds a drawer entry by its text.
 */
package com.brirato.tailorpro2015.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.storeLicence("a@b.co", null, 0);
    }

    @Test
    public void newsBecomeDrawerItemsAndAChosenOneListsItsLinks() {
        NewsActivity news = openFromHome();
        Menu menu = ((NavigationView) news.findViewById(R.id.nav_view)).getMenu();
        // The drawer menu holds three items, and entry 1 is a news item in the urls group.
        assertEquals(3, menu.size());
        assertEquals("Customers ask for sustainable clothes", menu.getItem(1).getTitle().toString());
        assertEquals(R.id.urls_group, menu.getItem(1).getGroupId());
        DrawerLayout drawer = news.findViewById(R.id.drawer_layout);
        // Once loaded, the drawer is open without any tap.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        tap(news, news.findViewById(R.id.nav_view), "Customers ask for sustainable clothes");
        assertEquals("Customers ask for sustainable clothes", news.getSupportActionBar().getTitle());
        assertEquals("What's Up!", news.getSupportActionBar().getSubtitle());
        // Choosing an entry closes the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        RecyclerView rv = news.findViewById(R.id.rvTips);
        // The chosen entry has two links; only the first has a preview image loaded.
        assertEquals(2, rv.getChildCount());
        assertEquals("Sustainable fashion in short", ((TextView) rv.getChildAt(0).findViewById(R.id.tvTitle)).getText());
        assertEquals("Turning offcuts into new cloth", ((TextView) rv.getChildAt(1).findViewById(R.id.tvTitle)).getText());
        assertNotNull(((ImageView) rv.getChildAt(0).findViewById(R.id.imgPreview)).getDrawable());
        assertNull(((ImageView) rv.getChildAt(1).findViewById(R.id.imgPreview)).getDrawable());

        rv.getChildAt(1).performClick();
        Intent browser = shadowOf(news).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://en.wikipedia.org/wiki/Textile_recycling", browser.getStringExtra("url"));
    }

    @Test
    public void aFailedOrRefusedRequestOffersReloadWhichFetchesAgain() throws Exception {
        // Keeps the working backend url so later steps can build a 404 path from it and then
        // restore it.
        String backend = System.getProperty("tailorpro.api.url");
        int closedPort;
        // Binding port 0 gets a free port, and try-with-resources closes the socket at once, so
        // connections there are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("tailorpro.api.url", "http://127.0.0.1:" + closedPort + "/");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        settle(news);
        Button reload = news.findViewById(R.id.btnReload);
        // A refused request shows the connection toast and the reload button, and hides both the
        // list and the progress bar.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.rvTips).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.progress_bar).getVisibility());

        System.setProperty("tailorpro.api.url", backend + "missing/"); // answers 404
        reload.performClick();
        // Reload hides itself as soon as it is tapped, before the request ends.
        assertEquals(View.GONE, reload.getVisibility());
        settle(news);
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, reload.getVisibility());

        // With the working url restored, a reload fills the drawer and shows the list again.
        System.setProperty("tailorpro.api.url", backend);
        reload.performClick();
        settle(news);
        assertEquals(3, ((NavigationView) news.findViewById(R.id.nav_view)).getMenu().size());
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.rvTips).getVisibility());
    }

    /**
     * Opens the news screen as a user would, through the home screen's What's Up tile and the
     * intent it starts.
     */
    private NewsActivity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.img_whatsup).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        settle(news);
        return news;
    }

    /** Taps the drawer entry that shows text. */
    static void tap(Activity activity, View root, String text) {
        // Walks up from the text view until a clickable ancestor, the entry's row, is found. If no
        // view shows the text, found is null and the call throws.
        View found = find(root, text);
        while (!found.isClickable()) found = (View) found.getParent();
        found.performClick();
        settle(activity);
    }

    /**
     * Settles, then lets a second pass as the screen would: frames drawn (the drawer slides) and
     * delayed posts run (Picasso's batches).
     */
    static void settle(Activity activity) {
        TestSupport.settle();
        // Drawing needs a canvas, and a 480 by 800 bitmap gives one.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // 60 frames of 17 ms advance the main looper by about 1.02 s, drawing the whole window
        // after each step.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            activity.getWindow().getDecorView().draw(canvas);
        }
        TestSupport.settle();
    }

    /**
     * Depth-first search for the first TextView whose text has exactly these characters;
     * contentEquals compares the CharSequence content, styled or not.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
