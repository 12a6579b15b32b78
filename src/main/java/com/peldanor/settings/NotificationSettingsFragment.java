/*
 * Builds the notification settings screen from the fragment_notification XML and ties four
 * notification options to a master switch stored under "switch_key". On creation, and on every
 * click of the switch, the options are enabled or disabled to match the stored switch value;
 * turning the switch on also clears all four. A separate feedback entry opens an email chooser.
 * onCreateView only adjusts the list that the base class creates.
 */
package com.peldanor.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.internetspeeedmeter.mpreference.CheckBoxPreference;
import com.internetspeeedmeter.mpreference.Preference;
import com.internetspeeedmeter.mpreference.SwitchPreference;
import com.zendezo.R;

public class NotificationSettingsFragment extends BasePreferenceFragment {
    private SwitchPreference switchPreference;
    private SharedPreferences preferences;
    private CheckBoxPreference showOnConnectPreference;
    private CheckBoxPreference wifiSignalPreference;
    private CheckBoxPreference wifiNamePreference;
    private CheckBoxPreference notificationLockPreference;
    private Preference feedbackPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.fragment_notification);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        switchPreference = (SwitchPreference) findPreference("switch_key");
        showOnConnectPreference = (CheckBoxPreference) findPreference("show_on_connect_key");
        wifiNamePreference = (CheckBoxPreference) findPreference("wifi_name_key");
        wifiSignalPreference = (CheckBoxPreference) findPreference("wifi_signal_key");
        notificationLockPreference = (CheckBoxPreference) findPreference("notification_lock_key");
        feedbackPreference = (Preference) findPreference("feedback");
        // Defaults to false, so the four options start disabled before the switch is ever saved.
        boolean notificationEnabled = preferences.getBoolean("switch_key", false);
        if (!notificationEnabled) {
            showOnConnectPreference.setEnabled(false);
            wifiSignalPreference.setEnabled(false);
            wifiNamePreference.setEnabled(false);
            notificationLockPreference.setEnabled(false);
        }

        feedbackPreference.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(android.preference.Preference preference) {
            // ACTION_SENDTO with a mailto URI limits matches to apps that can send email. The
            // chooser lets the user pick one, with the subject prefilled and an empty body.
            Intent emailSelectorIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
            emailSelectorIntent.putExtra(Intent.EXTRA_SUBJECT, "Your feedback regarding this app.");
            emailSelectorIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailSelectorIntent, "Send email..."));
            return true;
        }
    });

        // The handler re-reads "switch_key" from shared preferences rather than from the clicked
        // preference, and sets the options from that stored value.
        switchPreference.setOnPreferenceClickListener(
                new android.preference.Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(android.preference.Preference preference) {
                        boolean notificationEnabled = preferences.getBoolean("switch_key", false);
                        if (notificationEnabled) {
                            showOnConnectPreference.setEnabled(true);
                            wifiSignalPreference.setEnabled(true);
                            wifiNamePreference.setEnabled(true);
                            notificationLockPreference.setEnabled(true);
                            // Switching on unchecks every option, so the user starts from all off
                            // each time notifications are enabled. Switching off only disables the
                            // options and keeps their checked state.
                            showOnConnectPreference.setCheckedState(false);
                            wifiSignalPreference.setCheckedState(false);
                            wifiNamePreference.setCheckedState(false);
                            notificationLockPreference.setCheckedState(false);
                        } else {
                            showOnConnectPreference.setEnabled(false);
                            wifiSignalPreference.setEnabled(false);
                            wifiNamePreference.setEnabled(false);
                            notificationLockPreference.setEnabled(false);
                        }
                        return true;
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the view the base class inflates and hides the vertical scroll bar on its
        // android.R.id.list.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ListView list = (ListView) v.findViewById(android.R.id.list);
        list.setVerticalScrollBarEnabled(false);
        return v;
    }
}
