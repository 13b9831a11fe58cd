/*
 * Opens the tips screen, chooses the first drawer entry and taps the second tip. It then checks
 * that the browser activity this starts loads that tip's link in a WebView that has a client set.
 * The backend and a licence are set up first. A second of main-looper time lets the chosen tip
 * list load before the row is clicked.
 */
package com.brirato.tailorpro2015.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015.TestSupport;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void aChosenLinkOpensInTheWebView() throws Exception {
        TestSupport.startBackend();
        TestSupport.storeLicence("a@b.co", null, 0);
        TipsTricksActivity tips = Robolectric.buildActivity(TipsTricksActivity.class).setup().get();
        TestSupport.settle();
        Menu menu = ((NavigationView) tips.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0); // what a drawer tap does
        // Gives the chosen list one second of main-looper time to load, so its rows exist before
        // one is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RecyclerView) tips.findViewById(R.id.rvTips)).getChildAt(1).performClick();

        Intent intent = shadowOf(tips).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // The WebView is the first child of the content root and is found without an id.
        WebView webView = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://en.wikipedia.org/wiki/Tape_measure", shadowOf(webView).getLastLoadedUrl());
        // The view must have a WebViewClient set.
        assertNotNull(shadowOf(webView).getWebViewClient());
    }
}
