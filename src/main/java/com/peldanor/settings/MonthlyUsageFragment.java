/*
 * Lists data usage per month by handing the SpeedSamples from UsageRepository.getMonthlyUsage,
 * together with the full month names, to a MonthlyUsageAdapter. The data is read once, when the
 * view is created.
 */
package com.peldanor.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peldanor.adapter.MonthlyUsageAdapter;
import com.peldanor.database.UsageRepository;
import com.zendezo.R;
import com.zendezo.SpeedSamples;

public class MonthlyUsageFragment extends Fragment {

    private String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    private ListView listView;
    private UsageRepository dataManager;
    private SpeedSamples monthlyData;
    private MonthlyUsageAdapter monthlyAdapter;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_monthly_data_uses, null);
        dataManager = new UsageRepository(getActivity());
        listView = (ListView) rootView.findViewById(R.id.list_view_month);
        monthlyData = dataManager.getMonthlyUsage();
        // With no monthly data the list gets no adapter and stays empty, unlike the chart screen,
        // which falls back to empty samples.
        if (monthlyData != null) {
            monthlyAdapter = new MonthlyUsageAdapter(getActivity(), monthlyData, monthNames);
            listView.setAdapter(monthlyAdapter);
        }
        return rootView;
    }
}
