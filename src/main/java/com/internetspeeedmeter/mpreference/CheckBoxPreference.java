/*
 * Subclasses the framework check-box preference only to add setCheckedState, which passes straight
 * to setChecked; the settings XML inflates it through the two-argument constructor.
 */
package com.internetspeeedmeter.mpreference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's own CheckBoxPreference, named by the settings XML.
 */
public class CheckBoxPreference extends android.preference.CheckBoxPreference {

	public CheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the check and saves it under the key.
	 */
	public void setCheckedState(boolean checked) {
		setChecked(checked);
	}
}
