/*
 * Lists installed apps with their network traffic, and opens the system uninstall screen for an
 * app when its row is tapped. Uids come from the entries of /proc/uid_stat, which are read once
 * when the fragment is constructed. onCreateView starts LoadAppsTask: its worker thread calls
 * loadAppUsages to build AppUsage rows, and its UI-thread completion hands them to an
 * AppUsageAdapter. The list built in the background is also kept in appUsages, so the click
 * handler can map a row position back to its uid.
 */
package com.peldanor.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldanor.adapter.AppUsage;
import com.peldanor.adapter.AppUsageAdapter;
import com.zendezo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppDataUsesFragment extends Fragment {

    private View rootView;
    private ListView listView;
    private PackageManager packageManager;
    private final File uidStatDir = new File("/proc/uid_stat/");
    /**
     * Evaluated at construction, so uids that appear later are not seen until a new fragment is
     * created. It is null when the directory cannot be listed, which loadAppUsages treats as no
     * data.
     */
    private final String[] uidDirs = uidStatDir.list();
    /**
     * Stays null until the background load runs. Rows cannot be clicked before that because no
     * adapter has been set yet.
     */
    private List<AppUsage> appUsages = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_app_uses_data, null);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        packageManager = getActivity().getPackageManager();
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        // The position indexes this list directly because the adapter was built
                        // from the same list object that loadAppUsages returned.
                        int appUid = appUsages.get(pos).getUid();
                        // Converts the uid back to a package name and sends ACTION_DELETE with a
                        // package: URI, which asks the system to uninstall that app.
                        String name = packageManager.getNameForUid(appUid);
                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        intent.setData(Uri.parse("package:" + name));
                        startActivity(intent);
                    }
                });

        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the UI thread, so
        // the PackageManager and TrafficStats queries stay off the UI thread.
        new LoadAppsTask().execute();

        return rootView;
    }

    /**
     * Replaces appUsages with a fresh list on every call. It keeps only uids that resolve to an
     * application label, and scales each byte count into a value plus a unit code.
     */
    private List<AppUsage> loadAppUsages() {
        appUsages = new ArrayList<AppUsage>();
        if (uidDirs != null) {

            for (String dir : uidDirs) {
                // Each entry name is taken as a numeric uid.
                int uid = Integer.parseInt(dir);
                // Skip uids from 2000 to 9999
                if ((uid >= 0 && uid < Process.SHELL_UID) || uid >= Process.FIRST_APPLICATION_UID) {
                    String appName = packageManager.getNameForUid(uid);
                    ApplicationInfo applicationInfo = null;
                    // A failed lookup is swallowed, so applicationInfo stays null and the uid is
                    // dropped below.
                    try {
                        applicationInfo = packageManager.getApplicationInfo(appName, 0);
                    } catch (Exception e) {
                    }
                    // "0" marks a uid without application info, so the following test can skip it.
                    String name = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "0");
                    if (!name.equals("0")) {
                        // Traffic is the bytes sent plus the bytes received for the uid.
                        long rawBytes = TrafficStats.getUidTxBytes(uid) + TrafficStats.getUidRxBytes(uid);
                        AppUsage appUsage = new AppUsage();
                        // Unit code 0 keeps bytes, 1 means the value is in kilobytes, and 2 means
                        // megabytes. For example, 3,145,728 bytes gives 3072 KB, which is not
                        // below 1024, so the row gets unit 2 with value 3.0.
                        if (rawBytes < 1024L) {
                            appUsage.setUid(uid);
                            appUsage.setUnit(0);
                            appUsage.setValue(rawBytes / 1.00f);
                            appUsages.add(appUsage);
                        } else {
                            float kilobytes = rawBytes / 1024.0F;
                            if (kilobytes < 1024.0F) {
                                appUsage.setUid(uid);
                                appUsage.setUnit(1);
                                appUsage.setValue(kilobytes);
                                appUsages.add(appUsage);
                            } else {
                                appUsage.setUid(uid);
                                appUsage.setUnit(2);
                                appUsage.setValue(kilobytes / 1024.0F);
                                appUsages.add(appUsage);
                            }
                        }
                    }
                }
            }
        }

        return appUsages;
    }

    private class LoadAppsTask extends AsyncTask<Void, Void, List<AppUsage>> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading....");
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * Called from doInBackground, so it runs on the worker thread.
         */
        protected List<AppUsage> loadApps(Void... param) {
            return loadAppUsages();
        }

        /**
         * Runs on the UI thread from onPostExecute and dismisses the progress dialog. When the
         * result is null or empty, the list is left without an adapter.
         */
        protected void displayApps(List<AppUsage> result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result != null && result.size() > 0) {
                AppUsageAdapter appUsageAdapter = new AppUsageAdapter(getActivity(), result);
                listView.setAdapter(appUsageAdapter);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPostExecute(List<AppUsage> appUsages) {
            displayApps(appUsages);
        }

        @Override
        protected List<AppUsage> doInBackground(Void... voids) {
            return loadApps(voids);
        }
    }

}
