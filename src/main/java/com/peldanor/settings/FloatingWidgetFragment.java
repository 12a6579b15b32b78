/*
 * Settings screen for the floating overlay. It loads its preferences from XML, greys out the style
 * options while floating_key is off, and when the switch is clicked on API level M or later it
 * first asks for the draw-over-apps permission, then enables the options and starts
 * OverlayService. Two color pickers save the chosen background and text colors to the default
 * preferences as bg_color and txt_color. The permission round trip ends in onActivityResult, which
 * either unchecks the switch or runs the same updateFloatingOptions step.
 */
package com.peldanor.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.peldanor.service.OverlayService;
import com.zendezo.R;
import com.internetspeeedmeter.mpreference.CheckBoxPreference;
import com.internetspeeedmeter.mpreference.Preference;
import com.internetspeeedmeter.mpreference.SwitchPreference;

import yuku.ambilwarna.AmbilWarnaDialog;

public class FloatingWidgetFragment extends BasePreferenceFragment{
		
	private SwitchPreference floatingSwitch;
	private Preference bgColorPref;
	private Preference textColorPref;
	private CheckBoxPreference italicPref;
	private CheckBoxPreference boldPref;
	private CheckBoxPreference kbPref;
	private CheckBoxPreference totalDataPref;
	private SharedPreferences prefs;	
	private AmbilWarnaDialog bgColorPicker, textColorPicker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pickers are built before the listeners below refer to them; their onOk callbacks use
		// prefs only when the user confirms, and onCreate has assigned it by then.
		createColorPickers();
		addPreferencesFromResource(R.xml.fragment_foating_widget);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        floatingSwitch = (SwitchPreference) findPreference("floating_key");
        bgColorPref = (Preference) findPreference("bg_color_key");
        textColorPref = (Preference) findPreference("bg_text_color");
        italicPref = (CheckBoxPreference)findPreference("italic_font");
        boldPref = (CheckBoxPreference) findPreference("bold_font");
        kbPref = (CheckBoxPreference) findPreference("kb_key");
        totalDataPref = (CheckBoxPreference) findPreference("totall_data_uses");
        // The options start disabled when the stored floating_key is false.
        if (!prefs.getBoolean("floating_key", false)){
        	bgColorPref.setEnabled(false);
        	textColorPref.setEnabled(false);
        	italicPref.setEnabled(false);
        	boldPref.setEnabled(false);
        	kbPref.setEnabled(false);
        	totalDataPref.setEnabled(false);
        }
        
        floatingSwitch.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener(){
        	@TargetApi(Build.VERSION_CODES.M)
			@Override
			public boolean onPreferenceClick(android.preference.Preference preference) {
        		// Overlay permission is a runtime setting only from API 23; if it is missing, the
        		// system settings screen for this package opens with request code 1, which
        		// onActivityResult handles.
        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        			 if (!Settings.canDrawOverlays(getActivity())) {
        				 Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
        				 startActivityForResult(permissionIntent, 1);
        			 } else {
        				 updateFloatingOptions();
        			 }
        		} else {
        			updateFloatingOptions();
        		}
				return true;
			}});
        
        
        bgColorPref.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(android.preference.Preference preference) {
				bgColorPicker.show();
				return true;
			}});
        
        textColorPref.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener(){
			@Override
			public boolean onPreferenceClick(android.preference.Preference preference) {
				textColorPicker.show();
				return true;
			}});
	}

	/**
	 * Reads the stored floating_key. Turning it on also clears the four checkboxes and starts
	 * OverlayService; the off branch only disables the options.
	 */
	protected void updateFloatingOptions() {
		if (prefs.getBoolean("floating_key", false)){
        	bgColorPref.setEnabled(true);
        	textColorPref.setEnabled(true);
        	italicPref.setEnabled(true);
        	boldPref.setEnabled(true);
        	kbPref.setEnabled(true);
        	totalDataPref.setEnabled(true);
        	italicPref.setChecked(false);
        	boldPref.setChecked(false);
        	kbPref.setChecked(false);
        	totalDataPref.setChecked(false);
        	
        	getActivity().startService(new Intent(getActivity(), OverlayService.class));
            
        }else{
        	bgColorPref.setEnabled(false);
        	textColorPref.setEnabled(false);
        	italicPref.setEnabled(false);
        	boldPref.setEnabled(false);
        	kbPref.setEnabled(false);
        	totalDataPref.setEnabled(false);
        	
        }
	}
	
	private void createColorPickers() {
		// The parsed colors are the pickers' starting values; cancelling leaves the stored color
		// unchanged.
		bgColorPicker = new AmbilWarnaDialog(getActivity(), Color.parseColor("#285EC1"), new AmbilWarnaDialog.OnAmbilWarnaListener(){

			@Override
			public void onOk(AmbilWarnaDialog dialog,
					int color) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("bg_color", color);
				editor.commit();
				
			}
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
			}
		});
		textColorPicker = new AmbilWarnaDialog(getActivity(), Color.parseColor("#d10000"), new AmbilWarnaDialog.OnAmbilWarnaListener(){

			@Override
			public void onOk(AmbilWarnaDialog dialog,
					int color) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("txt_color", color);
				editor.commit();
				
			}
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
			}
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The preference list is android.R.id.list inside the inflated view; only its vertical
		// scrollbar is turned off.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ListView list = (ListView) view.findViewById(android.R.id.list);
		list.setVerticalScrollBarEnabled(false);
		return view;
		
	}
	/**
	 * NewApi is suppressed because canDrawOverlays needs API 23; request code 1 is sent only from
	 * the API 23 branch. If the permission is still missing, the switch is unchecked.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1){
			if (!Settings.canDrawOverlays(getActivity())) {
				floatingSwitch.setChecked(false);
			} else {
				updateFloatingOptions();
			}
		}
	}
}
