package com.brirato.tailorpro2015.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirato.tailorpro2015.IntentExtras;
import com.brirato.tailorpro2015._themes.AppThemeActivity;

/**
 * Opens the page given in the "url" extra inside the app.
 */
public class BrowserActivity extends AppThemeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        setContentView(webView);

        // Links followed on the page open here too, not in another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra(IntentExtras.URL));
    }
}
