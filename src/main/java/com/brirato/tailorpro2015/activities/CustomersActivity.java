/*
 * Hosts four fragments in tabs of a ViewPager and serves as their AllCustomersListener, so the
 * fragments set the toolbar subtitle through updateActionBarSubtitle. onCreate builds the pager,
 * links the tab bar, may jump to the Female tab, wires the add button and toggles the banner ad.
 * startAddCustomers applies the plan limit before it opens AddCustomersActivity.
 */
package com.brirato.tailorpro2015.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.brirato.tailorpro2015.App;
import com.brirato.tailorpro2015.R;
import com.brirato.tailorpro2015._themes.NoActionBarActivity;
import com.brirato.tailorpro2015.adapters.ViewPagerAdapter;
import com.brirato.tailorpro2015.fragments.AllCustomersReportFragment;
import com.brirato.tailorpro2015.fragments.AllJobsReportFragment;
import com.brirato.tailorpro2015.fragments.CustomersPerSexFragment;
import com.brirato.tailorpro2015.helpers.DatabaseHelper;
import com.brirato.tailorpro2015.interfaces.AllCustomersListener;
import com.brirato.tailorpro2015.models.Status;

/**
 * Lists customers in Male and Female tabs, then all customers and all jobs, shows an ad unless
 * the license is Gold, and caps adding customers on lower plans.
 */
public class CustomersActivity extends NoActionBarActivity implements AllCustomersListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customers);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // A "sex" extra that equals the localized female string, ignoring case, selects tab index
        // 1, which is Female because of the order in setupViewPager. Any other value leaves the
        // first tab selected.
        if (getIntent().hasExtra("sex") && getIntent().getStringExtra("sex").equalsIgnoreCase(getString(R.string.female))) {
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            if (tab != null) {
                tab.select();
            }
        }

        // The floating button does not open the add screen directly; startAddCustomers checks the
        // plan limit first.
        final FloatingActionButton fabAddCustomer = findViewById(R.id.fabAddNewCloth);
        fabAddCustomer.setOnClickListener(view -> startAddCustomers());

        AdView mAdView = findViewById(R.id.adView);
        // Every status other than Gold loads and shows the banner. Gold hides it with GONE, so it
        // takes no layout space.
        if (App.getLicenseStatus() != Status.Gold) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of these calls sets the tab indexes, and onCreate relies on Female being at
        // index 1.
        adapter.addFragment(CustomersPerSexFragment.newInstance("Male"), "Male");
        adapter.addFragment(CustomersPerSexFragment.newInstance("Female"), "Female");
        adapter.addFragment(new AllCustomersReportFragment(), "All Customers");
        adapter.addFragment(new AllJobsReportFragment(), "All Jobs");

        viewPager.setAdapter(adapter);
        // The report tabs keep no filter: a page change clears the subtitle and the Male and Female
        // tabs set theirs again when their menu is prepared.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateActionBarSubtitle(null);
            }
        });
    }

    private void startAddCustomers() {
        // Only Silver and Gold skip the count. On any other plan, adding is blocked once the
        // customers database holds 20 or more items: at 19 the add screen opens, and at 20 the
        // long toast is shown instead.
        if (App.getLicenseStatus() != Status.Silver && App.getLicenseStatus() != Status.Gold) {
            long customerCount = DatabaseHelper.getDatabaseItemCount(this, "customers");
            if (customerCount >= 20) {
                Toast.makeText(this, "Your current subscription plan does not permit you to add more than 20 customers. Kindly migrate to Silver or Gold plan to add customers without limit.", Toast.LENGTH_LONG).show();
                return;
            }
        }

        Intent nextIntent = new Intent(CustomersActivity.this, AddCustomersActivity.class);
        startActivity(nextIntent);
    }

    @Override
    public void updateActionBarSubtitle(String subtitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
    }
}
