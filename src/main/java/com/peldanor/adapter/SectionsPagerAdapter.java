/*
 * Serves the main screen's pages to a ViewPager: the title list fixes how many pages there are and
 * their tab labels, while getItem fixes which fragment sits at each position.
 */
package com.peldanor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.peldanor.settings.AppDataUsesFragment;
import com.peldanor.settings.DataUsageFragment;
import com.peldanor.settings.GraphFragment;
import com.peldanor.settings.MonthlyUsageFragment;

import java.util.List;

/**
 * Main screen pages, one per title and in the order of R.array.title.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final List<String> titles;

    public SectionsPagerAdapter(FragmentManager fragmentManager, List<String> titles) {
        super(fragmentManager);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 have their own page; position 3 and any beyond it all get an
        // AppDataUsesFragment.
        switch (position) {
            case 0:
                return new DataUsageFragment();
            case 1:
                return new MonthlyUsageFragment();
            case 2:
                return new GraphFragment();
            default:
                return new AppDataUsesFragment();
        }
    }

    @Override
    public int getCount() {
        // The count comes from the titles alone, so the list must match the pages above.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
