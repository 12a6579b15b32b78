/*
 * Builds each row from one AppUsage: the uid is turned into a package name and then into the app's
 * label through PackageManager, and the value is printed with two decimals and its unit name.
 */
package com.peldanor.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendezo.R;

import java.util.List;
import java.util.Locale;

/**
 * One row per app: its label, looked up from the uid, and its usage with the unit.
 */
public class AppUsageAdapter extends ArrayAdapter<AppUsage> {

    /**
     * Indexed by AppUsage.getUnit(), so unit 1 with value 1.5 prints as "1.50 KB"; the US locale
     * keeps the decimal point a dot.
     */
    private static final String[] UNITS = {"B", "KB", "MB"};

    public AppUsageAdapter(Context context, List<AppUsage> appUsages) {
        super(context, R.layout.row_app_usage, appUsages);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, because every cell is overwritten below.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_app_usage, parent, false);
        AppUsage appUsage = getItem(position);
        PackageManager packageManager = getContext().getPackageManager();
        CharSequence label;
        try {
            // The uid maps to a package name, the name to its ApplicationInfo, and that to the
            // label shown to the user.
            label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(
                    packageManager.getNameForUid(appUsage.getUid()), 0));
        } catch (PackageManager.NameNotFoundException e) {
            // When no installed package matches, the uid's digits stand in as the label.
            label = String.valueOf(appUsage.getUid());
        }
        ((TextView) row.findViewById(R.id.txt_app_name)).setText(label);
        ((TextView) row.findViewById(R.id.txt_app_usage)).setText(
                String.format(Locale.US, "%.2f %s", appUsage.getValue(), UNITS[appUsage.getUnit()]));
        return row;
    }
}
