/*
 * Reuses the main screen's count and titles and swaps only the fragments, giving a two-page
 * settings pager.
 */
package com.peldanor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.peldanor.settings.FloatingWidgetFragment;
import com.peldanor.settings.NotificationSettingsFragment;

import java.util.List;

/**
 * Settings pages in the order of R.array.setting_title; titles and count as on the main screen.
 */
public class SettingsPagerAdapter extends SectionsPagerAdapter {

    public SettingsPagerAdapter(FragmentManager fragmentManager, List<String> titles) {
        super(fragmentManager, titles);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the notification page; every other position is the floating widget page.
        return position == 0 ? new NotificationSettingsFragment() : new FloatingWidgetFragment();
    }
}
