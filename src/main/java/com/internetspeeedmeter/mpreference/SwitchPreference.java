/*
 * Subclass of the framework SwitchPreference with no added behaviour; the settings XML inflates it
 * through the two-argument constructor.
 */
package com.internetspeeedmeter.mpreference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's own SwitchPreference, named by the settings XML.
 */
public class SwitchPreference extends android.preference.SwitchPreference {

	public SwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
