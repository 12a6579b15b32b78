/*
 * Keeps screen state in the default preference "flag": screen off writes false and unlock (user
 * present) writes true, while screen on changes nothing. The flag therefore stays false on the
 * lock screen until the user unlocks.
 */
package com.peldanor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class HideNotificationReciever extends BroadcastReceiver{

	private SharedPreferences prefs;
	@Override
	public void onReceive(Context context, Intent intent) {
		 prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("flag", false);
			editor.commit();
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

		}else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("flag", true);
			editor.commit();
		}
		
	}

}
