/*
 * On any broadcast it receives, starts DataUpdateService when the switch_key setting is on and
 * OverlayService when floating_key is on; the two checks are independent, so either, both or
 * neither service may start.
 */
package com.peldanor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BootReciever extends BroadcastReceiver{

	private SharedPreferences prefs;
	@Override
	public void onReceive(Context context, Intent intent) {
		 prefs = PreferenceManager.getDefaultSharedPreferences(context);

		if (prefs.getBoolean("switch_key",false)){
			context.startService(new Intent(context, DataUpdateService.class));
		} 
		if (prefs.getBoolean("floating_key",false)){			
			context.startService(new Intent(context, OverlayService.class));

		}
		
	}

}
