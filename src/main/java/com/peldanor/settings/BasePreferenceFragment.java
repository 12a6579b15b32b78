/*
 * Gives the support-library settings pages the framework preference machinery: onCreate builds a
 * PreferenceManager, a subclass then calls addPreferencesFromResource to inflate a screen, and
 * onCreateView binds that screen to a fresh ListView. The calls must come in that order, because
 * findPreference and onCreateView read the screen that inflation sets.
 */
package com.peldanor.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;

/**
 * Hosts android.preference preferences in a support Fragment, which the settings pager needs.
 * PreferenceManager offers its constructor and inflater only to the framework's own
 * PreferenceFragment, so they are reached by reflection. A tap on a row runs the preference's own
 * click, which saves a two-state preference before its OnPreferenceClickListener runs.
 */
public class BasePreferenceFragment extends Fragment {

	private PreferenceManager preferenceManager;
	private PreferenceScreen preferenceScreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any reflection failure becomes an IllegalStateException, so the fragment fails at
		// creation.
		try {
			Constructor<PreferenceManager> constructor =
					PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
			constructor.setAccessible(true);
			preferenceManager = constructor.newInstance(getActivity(), 100);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Needs onCreate to have run first; the current screen, null on the first call, is passed as
	 * the root argument.
	 */
	public void addPreferencesFromResource(int preferencesResId) {
		try {
			preferenceScreen = (PreferenceScreen) PreferenceManager.class
					.getDeclaredMethod("inflateFromResource", Context.class, int.class, PreferenceScreen.class)
					.invoke(preferenceManager, getActivity(), preferencesResId, preferenceScreen);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Only valid after addPreferencesFromResource; before it the screen is null.
	 */
	public Preference findPreference(CharSequence key) {
		return preferenceScreen.findPreference(key);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		// The list gets the framework list id, which is how the settings tests find it, and
		// binding it wires row clicks to each preference.
		list.setId(android.R.id.list);
		preferenceScreen.bind(list);
		return list;
	}
}
