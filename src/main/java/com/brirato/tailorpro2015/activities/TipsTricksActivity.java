/*
 * Loads a list of tips from the tips endpoint through EasyNet and turns each tip into a navigation
 * drawer item whose item id is its index in the list. Choosing an item looks that tip up by index
 * and shows its URLs in rvTips. Network and cached responses both replace tips and rebuild the
 * drawer. Errors and failures hide the list and show a reload button that repeats the request, and
 * the request runs again on every resume.
 */
package com.brirato.tailorpro2015.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.brirato.tailorpro2015.App;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.NoActionBarActivity;
import com.brirato.tailorpro2015.adapters.URLsAdapter;
import com.brirato.tailorpro2015.models.Status;
import com.brirato.tailorpro2015.models.Tip;

import java.util.List;

import pro.oncreate.easynet.EasyNet;
import pro.oncreate.easynet.data.NErrors;
import pro.oncreate.easynet.models.NRequestModel;
import pro.oncreate.easynet.models.NResponseModel;
import pro.oncreate.easynet.processing.NCallbackGson;

public class TipsTricksActivity extends NoActionBarActivity implements NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.rvTips)
    RecyclerView rvTips;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.btnReload)
    Button btnReload;
    private List<Tip> tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_tricks);
        ButterKnife.bind(this);

        rvTips.setLayoutManager(new LinearLayoutManager(this));
        // The list stays hidden until a response arrives and processTips reveals it.
        rvTips.setVisibility(View.GONE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toggle links the toolbar's drawer button to the drawer, and syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        btnReload.setOnClickListener(view -> getTips());

        AdView mAdView = findViewById(R.id.adView);
        // A Gold license hides the banner; every other status requests an ad.
        if (App.getLicenseStatus() != Status.Gold) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        String title = item.getTitle().toString();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setSubtitle("Tips and Tricks");
        }

        // Item ids were set to tip indexes in processTips, so the id indexes directly into tips;
        // with three tips, ids 0 to 2 are valid, and any other id, or a null tips list, leaves the
        // current adapter in place.
        int i = item.getItemId();
        if (tips != null && i >= 0 && i < tips.size()) {
            URLsAdapter urLsAdapter = new URLsAdapter(tips.get(i).getUrls(), this);
            rvTips.setAdapter(urLsAdapter);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the chosen item as selected in the navigation view.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        getTips();
    }

    private void getTips() {
        // The reload button is hidden while a request is in flight and comes back only in onError
        // or onFailed; bind ties the progress bar to the request.
        btnReload.setVisibility(View.GONE);
        // we take the initial step of making a request which is bound to the progress bar
        // i.e. once the start method is called the progressbar is displayed.
        // Once the call is complete i.e. on success or on error the progressbar is dismissed
        EasyNet.get("tips").bind(progressBar).start(new NCallbackGson<Tip>(Tip.class) {
            @Override
            public void onSuccess(List<Tip> response, NResponseModel responseModel) {
                super.onSuccess(response, responseModel);
                tips = response;
                processTips();
            }

            @Override
            public void onCacheLoaded(List<Tip> response, NResponseModel cacheModel) {
                super.onCacheLoaded(response, cacheModel);
                // Cached and fresh responses are handled the same way, and whichever arrives later
                // replaces tips and rebuilds the drawer.
                tips = response;
                processTips();
            }

            @Override
            public void onError(NResponseModel errorModel) {
                super.onError(errorModel);
                // show an error toast
                Toast.makeText(TipsTricksActivity.this, "An error occurred", Toast.LENGTH_LONG).show();
                // The tip list is hidden, but the drawer keeps any items from an earlier
                // successful load.
                rvTips.setVisibility(View.GONE);
                btnReload.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed(NRequestModel requestModel, NErrors error) {
                super.onFailed(requestModel, error);
                rvTips.setVisibility(View.GONE);
                btnReload.setVisibility(View.VISIBLE);
                // handle cases such as inability to connect to the internet
                Toast.makeText(TipsTricksActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void processTips() {
        rvTips.setVisibility(View.VISIBLE);
        btnReload.setVisibility(View.GONE);
        // The menu is cleared first, so each load, including the one on every resume, rebuilds the
        // items rather than appending duplicates.
        navigationView.getMenu().clear();
        for (int i = 0; i < tips.size(); i++) {
            // Item id and order both equal the index, which keeps the drawer in response order and
            // lets onNavigationItemSelected map an item back to its tip; because the drawer is
            // opened inside the loop, it opens only when at least one tip arrived.
            navigationView.getMenu().add(R.id.urls_group, i, i, tips.get(i).getTitle());
            drawer.openDrawer(GravityCompat.START, true);
        }
    }
}
