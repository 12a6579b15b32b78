/*
 * Shows recorded data usage per date, split into mobile, Wi-Fi and total, with formatted overall
 * totals above the list. All figures come from UsageRepository: refreshData reloads the four
 * parallel lists and rebuilds the DataUsageAdapter, and updateTotals sums the stored values and
 * formats them with formatBytes. While the fragment is resumed, a local broadcast with action
 * "com.intent.datapass" triggers the same reload plus a totals update, keeping the scroll
 * position. The receiver is registered in onResume and removed in onPause, so broadcasts sent
 * while paused are not seen.
 */
package com.peldanor.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldanor.adapter.DataUsageAdapter;
import com.peldanor.database.UsageRepository;
import com.zendezo.MathUtils;
import com.zendezo.R;

import java.util.List;

public class DataUsageFragment extends Fragment {

    private View rootView;
    private UsageRepository dataManager;
    private DataUsageAdapter dataAdapter;
    /**
     * These are parallel lists: index i of each describes the same date row, and each reload
     * replaces all four.
     */
    public List<String> dates;
    public List<Double> mobileBytes;
    public List<Double> wifiBytes;
    public List<Double> totalBytes;
    private TextView totalAllText;
    private TextView totalWifiText;
    private TextView totalMobileText;
    private ListView listView;
    private ImageView refreshButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_data_uses, null);
        dataManager = new UsageRepository(getActivity());

        listView = (ListView) rootView.findViewById(R.id.list_view);
        refreshButton = (ImageView) rootView.findViewById(R.id.image_refresh);
        totalMobileText = (TextView) rootView.findViewById(R.id.txt_total_mobile);
        totalWifiText = (TextView) rootView.findViewById(R.id.txt_total_wifi);
        totalAllText = (TextView) rootView.findViewById(R.id.txt_total_all);
        refreshButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshData();
                    }
                });

        refreshData();

        updateTotals();
        return rootView;
    }

    /**
     * Only the list is rebuilt here. The totals text is refreshed by onCreateView and by the
     * broadcast receiver, not by the refresh button.
     */
    private void refreshData() {
        dates = dataManager.getDates();
        mobileBytes = dataManager.getMobileDataValues();
        wifiBytes = dataManager.getWifiDataValues();
        totalBytes = dataManager.getTotalDataValues();
        dataAdapter = new DataUsageAdapter(getActivity(), dates, mobileBytes, wifiBytes, totalBytes);
        listView.setAdapter(dataAdapter);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(updateReceiver, new IntentFilter("com.intent.datapass"));

        super.onResume();
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first visible row is saved before the adapter is replaced, because setting a new
            // adapter resets scrolling. setSelection then returns the list to that row.
            final int index = listView.getFirstVisiblePosition();
            dates = dataManager.getDates();
            mobileBytes = dataManager.getMobileDataValues();
            wifiBytes = dataManager.getWifiDataValues();
            totalBytes = dataManager.getTotalDataValues();

            dataAdapter = new DataUsageAdapter(context, dates, mobileBytes, wifiBytes, totalBytes);
            listView.setAdapter(dataAdapter);
            dataAdapter.notifyDataSetChanged();
            listView.invalidateViews();
            listView.setSelection(index);
            updateTotals();
        }
    };

    /**
     * Re-reads the mobile values from the repository rather than using the mobileBytes field, and
     * adds them up. An empty list gives 0.0.
     */
    private double totalMobile(UsageRepository repository) {
        double total = 0.0d;
        List<Double> data = repository.getMobileDataValues();
        for (int i = 0; i < data.size(); i++) {
            double value = data.get(i);
            total += value;
        }
        return total;
    }

    /**
     * Same as totalMobile, but over the Wi-Fi values.
     */
    private double totalWifi(UsageRepository repository) {
        double total = 0.0d;
        List<Double> data = repository.getWifiDataValues();
        for (int i = 0; i < data.size(); i++) {
            double value = data.get(i);
            total += value;
        }
        return total;
    }

    /**
     * Divides by 1024 until the value is below 1024, at most up to gigabytes, and appends the
     * unit. For example, 1,572,864 gives 1536 kilo, then 1.5, which is passed through
     * MathUtils.roundTo with 2 and suffixed "Mb". Values below 1024, including negatives, stay in
     * "B". NaN fails both comparisons and returns the empty string, as does any exception.
     */
    public static String formatBytes(double bytesValue) {
        String returnString = "";
        try {
            if (bytesValue < 1024.0) {
                returnString = MathUtils.roundTo(bytesValue, 2) + "B";
            } else if (bytesValue >= 1024.0) {
                double kiloValue = bytesValue / 1024.0;
                if (kiloValue < 1024.0) {
                    returnString = MathUtils.roundTo(kiloValue, 2) + "Kb";
                } else if (kiloValue >= 1024.0) {
                    double megaValue = kiloValue / 1024.0;
                    if (megaValue < 1024.0) {
                        returnString = MathUtils.roundTo(megaValue, 2) + "Mb";
                    } else {
                        returnString = MathUtils.roundTo(megaValue / 1024.0, 2) + "Gb";
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return returnString;
    }

    /**
     * The overall figure comes from MathUtils.sumSamples rather than from adding the mobile and
     * Wi-Fi sums, so the three totals are computed independently.
     */
    protected void updateTotals() {
        // Each sum is passed through MathUtils.roundTo before formatting, and formatBytes applies
        // roundTo again after scaling.
        totalAllText.setText(formatBytes(MathUtils.roundTo(MathUtils.sumSamples(dataManager), 2)));
        totalWifiText.setText(formatBytes(MathUtils.roundTo(totalWifi(dataManager), 2)));
        totalMobileText.setText(formatBytes(MathUtils.roundTo(totalMobile(dataManager), 2)));
    }
}
