/*
 * Shows a drawer of news sections fetched from the "news" path, where each section is a Tip whose
 * links fill the list. onResume calls getTips, which hides the reload button and requests a list
 * of Tip. A cached result and a fresh result both go through processTips, which rebuilds the
 * drawer menu using each tip's list position as the menu item id. Choosing a menu item uses that
 * id to look up the tip in the shared tips field and show its URLs. Errors and failures hide the
 * list and show the reload button, which runs getTips again.
 */
package com.brirato.tailorpro2015.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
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

public class NewsActivity extends NoActionBarActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate from the ids in the
     * annotations, and they are null before that call.
     */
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

    /**
     * Set only by the success and cache callbacks in getTips; onNavigationItemSelected reads it to
     * map a menu id to a tip.
     */
    private List<Tip> tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_tricks);
        ButterKnife.bind(this);

        rvTips.setLayoutManager(new LinearLayoutManager(this));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toggle ties the toolbar's navigation button to the drawer, and syncState sets its
        // icon to match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);

        btnReload.setOnClickListener(v -> getTips());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("What's Up!");
        }

        // Both labels live in header view 0 of the navigation drawer.
        TextView tvActivityName = navigationView.getHeaderView(0).findViewById(R.id.tvActivityName);
        TextView tvAction = navigationView.getHeaderView(0).findViewById(R.id.tvAction);

        tvActivityName.setText(R.string.trending_label);
        tvAction.setText(R.string.select_section);

        // An ad is requested only when the license status is anything other than Gold.
        if (App.getLicenseStatus() != Status.Gold) {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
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
            getSupportActionBar().setSubtitle("What's Up!");
        }

        int id = item.getItemId();

        // The id is the tip index assigned in processTips. The range check skips any id outside
        // the current list.
        if (id >= 0 && id < tips.size()) {
            // A new adapter is built for each selection, replacing the links shown before.
            URLsAdapter adapter = new URLsAdapter(tips.get(id).getUrls(), this);
            rvTips.setAdapter(adapter);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume means returning to the screen reloads the sections and rebuilds
        // the menu.
        getTips();
    }

    private void getTips() {
        btnReload.setVisibility(View.GONE);

        // The request to the "news" path is parsed into Tip objects, with progressBar bound to the
        // request.
        EasyNet.get("news")
                .bind(progressBar)
                .start(new NCallbackGson<Tip>(Tip.class) {
                    @Override
                    public void onSuccess(List<Tip> responseData, NResponseModel info) {
                        super.onSuccess(responseData, info);
                        tips = responseData;
                        processTips();
                    }

                    @Override
                    public void onCacheLoaded(List<Tip> responseData, NResponseModel info) {
                        super.onCacheLoaded(responseData, info);
                        tips = responseData;
                        processTips();
                    }

                    @Override
                    public void onError(NResponseModel responseInfo) {
                        super.onError(responseInfo);
                        Toast.makeText(NewsActivity.this, "An error occurred", Toast.LENGTH_LONG).show();
                        rvTips.setVisibility(View.GONE);
                        btnReload.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed(NRequestModel requestInfo, NErrors error) {
                        super.onFailed(requestInfo, error);
                        rvTips.setVisibility(View.GONE);
                        btnReload.setVisibility(View.VISIBLE);
                        Toast.makeText(NewsActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void processTips() {
        rvTips.setVisibility(View.VISIBLE);
        btnReload.setVisibility(View.GONE);

        // Clearing first stops repeated loads from stacking duplicate entries.
        navigationView.getMenu().clear();

        for(int i = 0; i < tips.size(); i++) {
            // Item id and order are both the index i, which onNavigationItemSelected uses to find
            // the tip. The drawer is opened with animation whenever the list has at least one tip,
            // and stays as it was when the list is empty.
            navigationView.getMenu().add(R.id.urls_group, i, i, tips.get(i).getTitle());
            drawer.openDrawer(GravityCompat.START, true);
        }

    }
}
