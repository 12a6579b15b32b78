/*
 * Samples the system traffic counters once a second on the main thread, adds each tick's byte
 * deltas to today's row in UsageRepository, and shows the current download and upload rates in an
 * ongoing notification. onStartCommand starts the updateTask loop, which picks the mobile or Wi-Fi
 * path. Each path calls checkDailyRecords to set todayKey before it reads and writes the store.
 * publishSpeeds then keeps the rates in static fields, sends a local broadcast and rebuilds the
 * notification. The screen receiver registered in onCreate keeps the "flag" preference that, with
 * notification_lock_key on, hides the notification while the screen is locked.
 */
package com.peldanor.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.peldanor.database.UsageRepository;
import com.zendezo.MainActivity;
import com.zendezo.R;
import com.zendezo.MathUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class DataUpdateService extends IntentService{

	private NotificationManager notificationManager;
	private HideNotificationReciever screenReceiver;
	/**
	 * Rates from the last tick, in bytes per one-second tick, truncated to int; static so
	 * getLastDownload and getLastUpload can return them without an instance.
	 */
	static int lastDownload=0,lastUpload=0;
	/**
	 * Mobile bytes moved since the previous tick; it stays 0 until a baseline has been recorded in
	 * lastMobileRx and lastMobileTx.
	 */
	private double mobileRxDelta = 0;
	private double mobileTxDelta = 0;
	private double lastMobileRx = 0;
	private double lastMobileTx = 0;
	/**
	 * The same figures taken from the all-interface counters, used while Wi-Fi is the connection.
	 */
	private double totalRxDelta = 0;
	private double totalTxDelta = 0;
	private double lastTotalRx = 0;
	private double lastTotalTx = 0;
	public long mobileElapsed = 0;
	/**
	 * The formatBytes result shown in the notification text; static, so it is readable without a
	 * service instance.
	 */
	public static String totalText = "0 Kb";
	public long totalElapsed;
	private long mobileStartTime = System.currentTimeMillis();
	private long totalStartTime = System.currentTimeMillis();
	private long mobileTxBytes;
	private long mobileRxBytes;
	private long lastInterval;
	private Handler handler;
	private UsageRepository usageStore;
	private SharedPreferences defaultPrefs;
	private SharedPreferences settingsPrefs;
	private double wifiTotal, mobileTotal;
	private List<String> dateList;
	private String todayKey;
	private double storedWifi;
	private double storedMobile;
	private double grandTotal;

	public DataUpdateService() {
		super("dataservice");
	}
	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		usageStore = new UsageRepository(getApplicationContext());
		// Created on the thread that runs onCreate, the main thread, so updateTask and every store
		// write run there.
		handler = new Handler();
		settingsPrefs = getSharedPreferences("setting", Context.MODE_PRIVATE);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		screenReceiver = new HideNotificationReciever();
		// Screen on/off broadcasts reach only receivers registered in code, so this one is
		// registered here and unregistered in onDestroy.
		registerReceiver(screenReceiver, filter);
		super.onCreate();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		

		  }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A pending tick is dropped first, so repeated starts keep a single loop.
		handler.removeCallbacks(updateTask);
		handler.post(updateTask);
		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// onStartCommand again and restarts the loop.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(updateTask);
		unregisterReceiver(screenReceiver);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(signalListener,
				PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * One pass of the sampler, rescheduled 1000 ms later at its end. Mobile is checked before
	 * Wi-Fi, so when both report connected only the mobile counters are sampled.
	 */
	private Runnable updateTask = new Runnable() {
		
		@Override
		public void run() {
			boolean isSwitchOn;
			if (isMobileConnected()){
				updateMobileTraffic();
			}else if (isWifiConnected()){
				updateTotalTraffic();
			}else{
				// With neither network connected, the notification is hidden when switch_key is
				// off, or when show_on_connect_key is on and there is no active network; otherwise
				// the last notification stays.
				isSwitchOn = true;
				if (defaultPrefs.getBoolean("show_on_connect_key", false)){
					if (!isNetworkConnected()) isSwitchOn = false;
				}
				
				if (!isSwitchOn || !defaultPrefs.getBoolean("switch_key", false)){
						
						hideNotification();
				}
			}
			handler.postDelayed(updateTask, 1*1000);
		
		}
	};
	String signalStrength ="";
	private final SignalStrengthListener signalListener = new SignalStrengthListener();
	
	
	/**
	 * Mobile path: each delta is the current counter minus the previous reading, e.g. rx 10,500
	 * after 10,000 gives 500 bytes for this tick, added to today's mobile total while the Wi-Fi
	 * total is written back unchanged.
	 */
	@SuppressWarnings("deprecation")
	private void updateMobileTraffic() {
		mobileTxBytes = TrafficStats.getMobileTxBytes();
		mobileRxBytes = TrafficStats.getMobileRxBytes();
		totalText = formatBytes(MathUtils.sumSamples(usageStore));
		// Must run before the store reads below, since it sets todayKey and may reset the daily
		// rows.
		checkDailyRecords();

			if (lastMobileRx > 0) {				
				mobileRxDelta = mobileRxBytes - lastMobileRx;
			}
			if (lastMobileTx > 0) {
				mobileTxDelta = mobileTxBytes - lastMobileTx;
			}
		
			// Today's stored totals, with this tick's mobile deltas added, are written back as
			// strings.
			storedWifi = usageStore.getWifiForDate(todayKey);
			storedMobile = usageStore.getMobileForDate(todayKey);
			wifiTotal = storedWifi;
			mobileTotal = storedMobile + mobileRxDelta + mobileTxDelta;	
			grandTotal = wifiTotal + mobileTotal;
			usageStore.updateDailyUsage(todayKey, String.valueOf(mobileTotal),
					String.valueOf(wifiTotal),String.valueOf(grandTotal));
			
			publishSpeeds(mobileTxDelta, mobileRxDelta, totalText);
			
			mobileElapsed = System.currentTimeMillis() - mobileStartTime;
			lastMobileRx = mobileRxBytes;
			lastMobileTx = mobileTxBytes;
			// The total counts include mobile traffic, so the Wi-Fi baseline moves on as well.
			lastTotalRx = TrafficStats.getTotalRxBytes();
			lastTotalTx = TrafficStats.getTotalTxBytes();
			
	}
	/**
	 * Wi-Fi path, using the counters for all interfaces: today's Wi-Fi total grows by the rx plus
	 * tx delta, and the mobile total is written back unchanged.
	 */
	private void updateTotalTraffic() {
		long currentTotalRxBytes = TrafficStats.getTotalRxBytes();
		long currentTotalTxBytes = TrafficStats.getTotalTxBytes();
		totalText = formatBytes(MathUtils.sumSamples(usageStore));
		checkDailyRecords();

			if (lastTotalRx > 0) {				
				totalRxDelta = currentTotalRxBytes - lastTotalRx;
			}
			if (lastTotalTx > 0) {
				totalTxDelta = currentTotalTxBytes - lastTotalTx;
			}
		
			storedWifi = usageStore.getWifiForDate(todayKey);
			storedMobile = usageStore.getMobileForDate(todayKey);
			wifiTotal = storedWifi + totalRxDelta + totalTxDelta;
			mobileTotal = storedMobile;
			grandTotal = wifiTotal + mobileTotal;
			usageStore.updateDailyUsage(todayKey, String.valueOf(mobileTotal),
					String.valueOf(wifiTotal),String.valueOf(grandTotal));
			publishSpeeds(totalTxDelta, totalRxDelta, totalText);
			
			long currentTime = System.currentTimeMillis();
			// Milliseconds since the previous Wi-Fi tick; totalStartTime is then moved to now, so
			// the next tick measures from here.
			totalElapsed = currentTime - totalStartTime;
			if (totalElapsed == 0)   totalElapsed = lastInterval;			
			totalStartTime = currentTime;
			lastTotalRx = currentTotalRxBytes;
			lastTotalTx = currentTotalTxBytes;
			// Mobile traffic on Wi-Fi is already counted above, so the mobile baseline moves on.
			lastMobileRx = TrafficStats.getMobileRxBytes();
			lastMobileTx = TrafficStats.getMobileTxBytes();
			
	}
	
	/**
	 * On the first run no flag is set, so a block of day rows is seeded. Later, keys look like
	 * "Mon 05 Feb" in Locale.US. Reaching the last seeded day, or a day outside the block,
	 * archives to the monthly table, clears the daily rows and seeds a new block.
	 */
	private void checkDailyRecords() {
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEE dd MMM", Locale.US);
		todayKey = dayFormat.format(new Date());
		if (settingsPrefs.getBoolean("flag_data_added_first_time", false)){
			
			dateList = usageStore.getDates();
			// An empty date list skips the rollover entirely.
			if (dateList.size() > 0){
				String lastEntry = dateList.get(dateList.size()-1);
				if (todayKey.equals(lastEntry) || !dateList.contains(todayKey)){
					usageStore.copyToMonthlyTable();
					usageStore.clearDailyUsage(this);
					initDailyRecords();
				}

			}
			
		}else{
			
			initDailyRecords();	
		}
		
	}

	/**
	 * Rates are truncated to int bytes; with a one-second tick, a delta of 2,560.0 is shown as
	 * 2560 B/s.
	 */
	private void publishSpeeds( double txDelta, double rxDelta,
			String totalText) {
		lastDownload = (int)rxDelta;
		lastUpload = (int)txDelta;		
		// A failed broadcast is only logged and does not stop the notification update below.
		try {
			
			broadcastData();
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		
		// With show_on_connect_key on, the notification is refreshed only while an active network
		// is connected.
		if (!defaultPrefs.getBoolean("show_on_connect_key", false)){
			showNotification(totalText,(int)rxDelta,(int)txDelta);
		}else{
			if(isNetworkConnected()){
				showNotification(totalText,(int)rxDelta,(int)txDelta);
			}			
		}
	}	
	
/**
 * Posts notification id 1, or cancels it when switch_key is off. Any exception is logged here, so
 * the calling tick still reschedules itself.
 */
public  void showNotification(String totalText,int download,int upload){
		
		try {
			if(defaultPrefs.getBoolean("switch_key", false)){
				WifiManager wifiMan = null;
				WifiInfo wifiInf = null;
				TelephonyManager telephonyManager = null;
				String networkOperator  = null;
				String ssidToDisplay = null;
				if (isWifiConnected()){
					wifiMan = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
					wifiInf = wifiMan.getConnectionInfo();
					ssidToDisplay= wifiInf.getSSID();
					// RSSI is a negative dBm value, e.g. -65, shown as 65 once the minus is
					// stripped.
					signalStrength = "" + wifiInf.getRssi();
					if (signalStrength.contains("-")){
						signalStrength = signalStrength.replace("-", "");
					}
				}else if (isMobileConnected()){
					telephonyManager = (TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE );
					networkOperator = telephonyManager.getSimOperatorName();
					ssidToDisplay = networkOperator;
					// Registers for signal updates, which arrive later through
					// SignalStrengthListener, so this tick shows the previously stored string,
					// which is empty before the first callback.
					telephonyManager.listen(signalListener,
							PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
				}
				
				String text = "";
				NotificationCompat.Builder builder = new NotificationCompat.Builder(DataUpdateService.this);
				builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
				// A download below 1024 B/s is shown in bytes with icon level 0; otherwise it is
				// integer-divided to Kb/s, e.g. 2,600 gives 2, and that number is passed as the
				// small icon's level.
				if (download < 1024) {				
					builder.setSmallIcon(R.drawable.not_ic_kb_s_9900,0);
					text += "\u25bc " + download + " B/s ";
				} else if(download >= 1024 ){
					download = download/1024;
					text += "\u25bc " + download + " Kb/s";
					builder.setSmallIcon(R.drawable.not_ic_kb_s_9900,download);
				}
				
				// Upload uses the same 1024 threshold but leaves the icon alone.
				if (upload < 1024) {
					text += "\u25b2 " + upload + " B/s";
					
				} else {
					upload = upload/1024;
					text += "\u25b2 " + upload + " kb/s";
				}
				
				builder.setContentTitle(text);
				
				String notificationText;
				if (defaultPrefs.getBoolean("wifi_name_key", false)){
					notificationText = "Total Data = " + totalText + " " + ssidToDisplay;
				}else {
					notificationText = "  Total Data = " + totalText;
				}
				
				
				if (defaultPrefs.getBoolean("wifi_signal_key", false)) {
					builder.setContentText( notificationText + 
							""+
							"\n"
							+" "
							+ " "
							+"\nSignal Strength = "
							+signalStrength);
				}else{
					builder.setContentText(notificationText);
				}				
				builder.setOngoing(true);
				
				// Tapping the notification opens MainActivity.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
						new Intent(DataUpdateService.this,
								MainActivity.class), 0);

				builder.setContentIntent(pendingIntent);
				
				// With notification_lock_key on, "flag" (false after screen off, true after
				// unlock, default true) decides between posting and cancelling, so the
				// notification is hidden while the device is locked.
				if (defaultPrefs.getBoolean("notification_lock_key", false)){
					if (defaultPrefs.getBoolean("flag", true)){
						notificationManager.notify(1, builder.build());				
					}else{
						hideNotification();
					}
							
				}else{
					 notificationManager.notify(1, builder.build());
				}
			}else{
				
				 hideNotification();
				}
			
		} catch (Exception e) {
			Log.e("exception", e.getMessage());
			e.printStackTrace();
		}
		
	}

	/**
	 * Cancels id 1, the only id that showNotification posts.
	 */
	private void hideNotification() {
		if (notificationManager != null){
			notificationManager.cancel(1);
		}
	
	}
	/**
	 * Sets the first-run flag, then inserts zeroed rows for consecutive days starting today, as
	 * many rows as the current month has days. Starting on the 20th of a 28-day month, the 28 rows
	 * run to the 19th of the next month, and reaching that last key triggers the next rollover.
	 */
	public void initDailyRecords() {
		// commit() writes synchronously, so the flag is stored before the rows are inserted.
		settingsPrefs.edit().putBoolean("flag_data_added_first_time", true).commit();
		Calendar calendar = Calendar.getInstance();
		int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	    SimpleDateFormat dayFormat = new SimpleDateFormat("EEE dd MMM", Locale.US);
		for (int i = 0; i < max; i++){
			usageStore.insertDailyUsage(dayFormat.format(calendar.getTime()), "0", "0", "0");
			calendar.add(Calendar.DATE, 1);
		}
	}
	
	public void broadcastData(){
		// Carries no extras; the rates it signals are available through the static getters.
		Intent intent = new Intent("com.intent.datapass");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	public static int getLastDownload(){
		return lastDownload;
	}
	
	public static int getLastUpload(){
		return lastUpload;
	}
	public boolean isWifiConnected() {
	    ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    // The per-type NetworkInfo can be null when the device has no such network; null counts as
	    // not connected.
	    NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    if (wifiInfo != null && wifiInfo.isConnected()) {
	        return true;
	    }

	    return false;
	}
	public boolean isMobileConnected() {
	    ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo mobInfo = connManager
	            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

	    if (mobInfo != null && mobInfo.isConnected()) {
	    	return true;	        
	    }
	    
	    return false;
	}
	public boolean isNetworkConnected(){
		  ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		  // Checks the current default network, whatever its type.
		  NetworkInfo networkInfo = connManager.getActiveNetworkInfo();		  
		  if (networkInfo != null && networkInfo.isConnected()){
				  return true;
		  }
		  return false;
	}
	
	/**
	 * Divides by 1024 at each unit step until the value is below 1024, rounding with
	 * MathUtils.roundTo to 2 places, e.g. 1,572,864 becomes 1536 and then 1.5, shown as Mb.
	 * Anything of 1024 Mb or more is shown in Gb; if an exception occurs, the empty string is
	 * returned.
	 */
	private String formatBytes(double bytes) {
		String readable = "";
		try {
			
			if (bytes < 1024) {
				readable = MathUtils.roundTo(bytes,2) + "B";
				return readable;
			}
			if (bytes >= 1024) {
				bytes = bytes / 1024;
				if (bytes < 1024) {
					readable = MathUtils.roundTo(bytes,2) + "Kb";
					return readable;
				}
				if (bytes >= 1024) {
					bytes = bytes / 1024;
					if (bytes < 1024) {
						readable = MathUtils.roundTo(bytes,2) + "Mb";
						return readable;
					} else {
						bytes = bytes / 1024;
						readable = MathUtils.roundTo(bytes,2) + "Gb";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return readable;
	}
	private class SignalStrengthListener extends PhoneStateListener{
		@Override
	    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			  super.onSignalStrengthsChanged(signalStrength);
			  DataUpdateService.this.signalStrength =String.valueOf(signalStrength.getGsmSignalStrength());
	   }
	}
}
