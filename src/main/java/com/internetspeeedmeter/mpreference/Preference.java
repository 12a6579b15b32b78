/*
 * Subclass of the framework Preference with no added behaviour; the settings XML inflates it
 * through the two-argument constructor.
 */
package com.internetspeeedmeter.mpreference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's own Preference, named by the settings XML.
 */
public class Preference extends android.preference.Preference {

	public Preference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
