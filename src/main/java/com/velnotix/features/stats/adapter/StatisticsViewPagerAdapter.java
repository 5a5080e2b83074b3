/*
 * Supplies the three pages of the statistics screen, officer statistics, mandal-wise summary and
 * category-wise summary, each with a tab title. As a FragmentStatePagerAdapter it may destroy
 * pages that are off screen and call getItem again, so getItem builds a new fragment on every
 * call.
 */
package com.velnotix.features.stats.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velnotix.features.stats.fragment.CategoryWiseStatsFragment;
import com.velnotix.features.stats.fragment.MandalWiseStatsFragment;
import com.velnotix.features.stats.fragment.OfficerStatisticsFragment;

public class StatisticsViewPagerAdapter extends FragmentStatePagerAdapter {

    public StatisticsViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 yields the category page; getCount keeps positions within
        // 0 to 2.
        return (position == 0)? new OfficerStatisticsFragment() :
               (position == 1)? new MandalWiseStatsFragment() :
                new CategoryWiseStatsFragment();
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same position mapping as getItem, so each tab's label matches its
        // fragment.
        return (position == 0)? "Officer Statistics" :
                (position == 1)? "Mandal wise Summary" : "Category wise Summary";
    }

}
