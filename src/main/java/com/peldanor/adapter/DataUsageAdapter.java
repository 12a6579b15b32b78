/*
 * Shows daily (or, through MonthlyUsageAdapter, monthly) usage: the names are the adapter's items,
 * and the three byte lists are read at the same position, so each must be at least as long as the
 * names.
 */
package com.peldanor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peldanor.settings.DataUsageFragment;
import com.zendezo.R;

import java.util.List;

/**
 * One row per name with its mobile, Wi-Fi and total bytes in readable units; the lists run in
 * step with the names.
 */
public class DataUsageAdapter extends ArrayAdapter<String> {

    private final List<Double> mobile;
    private final List<Double> wifi;
    private final List<Double> total;

    public DataUsageAdapter(Context context, List<String> dates, List<Double> mobile, List<Double> wifi, List<Double> total) {
        super(context, R.layout.row_usage, R.id.txt_date, dates);
        this.mobile = mobile;
        this.wifi = wifi;
        this.total = total;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent ArrayAdapter inflates or reuses row_usage and writes the name into txt_date;
        // this method then fills the other three cells from the lists at the same position.
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.txt_mobile)).setText(DataUsageFragment.formatBytes(mobile.get(position)));
        ((TextView) row.findViewById(R.id.txt_wifi)).setText(DataUsageFragment.formatBytes(wifi.get(position)));
        ((TextView) row.findViewById(R.id.txt_total)).setText(DataUsageFragment.formatBytes(total.get(position)));
        return row;
    }
}
