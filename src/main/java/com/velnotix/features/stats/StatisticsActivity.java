/*
 * Makes the toolbar the action bar, with an up arrow and a title. It then gives a ViewPager the
 * StatisticsViewPagerAdapter built on the support fragment manager and ties the TabLayout to it,
 * so tabs and pages move together. Setup errors become a generic toast and a Crashlytics report.
 */
package com.velnotix.features.stats;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.velnotix.R;
import com.velnotix.base.BaseActivity;
import com.velnotix.features.stats.adapter.StatisticsViewPagerAdapter;

/**
 * The officer's statistics in three tabs: officer counts, mandal wise and category wise.
 */
public class StatisticsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // setSupportActionBar must run first so that getSupportActionBar returns the bar for
            // this toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.text_statistics);
            ViewPager viewPager = findViewById(R.id.id_vp_statistics);
            viewPager.setAdapter(new StatisticsViewPagerAdapter(getSupportFragmentManager()));
            TabLayout tabLayout = findViewById(R.id.id_tabs_statistics);
            // This runs after setAdapter, because setupWithViewPager builds the tabs from the
            // adapter's pages and titles.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception ex) {
            showToast(getString(R.string.text_generic_issue));
            Crashlytics.logException(ex);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_statistics;
    }
}
