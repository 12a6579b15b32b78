/*
 * Shows a small window over other apps with transfer speeds read from DataUpdateService, and
 * restyles it from the default shared preferences. onCreate inflates the layout, attaches it
 * through the static WindowManager, wires clicks that open MainActivity, and adds a touch listener
 * that drags the window. Each onStartCommand clears and reposts updateTask on the Handler. While
 * "floating_key" is true, the task refreshes text, colors, typefaces and the total-data row, then
 * reposts itself. overlayAttached records whether the view is in the window manager, so each
 * addView and removeView call is made only from the matching state.
 */
package com.peldanor.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendezo.MainActivity;
import com.zendezo.R;

public class OverlayService extends Service 
{
	
	public static WindowManager windowManager;
	/**
	 * Static and shared with the touch listener, which writes x and y into this same object. A
	 * re-add in updateTask therefore puts the window back at its last dragged position.
	 */
	private static LayoutParams layoutParams;	
	private LayoutInflater inflater;
	public View overlayView;

	public RelativeLayout parentLayout;
	private TextView downloadLabel,downloadText,uploadText,dataUsedText,totalDataText;
	private ImageView speedIcon;
	private ImageView secondIcon;
	public RelativeLayout totalDataLayout;
	
	private int refreshDelay;
	private Handler handler;
	
	private SharedPreferences preferences;
	/**
	 * Re-read from "floating_key" on every pass, so toggling the preference takes effect at the
	 * next tick.
	 */
	private Boolean floatingEnabled;
	
	/**
	 * Set true in onCreate right after the first addView decision, before any pass of updateTask
	 * can read it.
	 */
	private Boolean overlayAttached;
	private int textColor;
	private int backgroundColor;
	/**
	 * Parsed into refreshDelay on every enabled pass, so "1000" gives a 1000 ms gap between
	 * passes. Nothing shown here changes it.
	 */
	private String refreshInterval="1000";
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Must run before updateTask is ever posted, because every pass reads preferences.
		loadPreferences();
		overlayAttached=true;
		
		// Created in onCreate, which runs on the main thread, so updateTask's view changes also
		// run there. The params below size the window to its content. TYPE_SYSTEM_ALERT draws it
		// above other apps, NOT_FOCUSABLE leaves key input to the app beneath, and NOT_TOUCH_MODAL
		// passes touches outside the window through.
		handler=new Handler();
		//setting overlay parameters
		layoutParams= new LayoutParams
				(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						LayoutParams.TYPE_SYSTEM_ALERT,
						LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH|LayoutParams.FLAG_NOT_TOUCH_MODAL|LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
		
		windowManager=(WindowManager)getSystemService(WINDOW_SERVICE);
		
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		// Inflated with no parent, since the window manager becomes its container through addView.
		overlayView = inflater.inflate(R.layout.widget_service, null);
		parentLayout=(RelativeLayout)overlayView.findViewById(R.id.relativeLayout_parent_Overlay_widget);
		
		parentLayout.setLongClickable(true);
		parentLayout.setClickable(true);
		
		// Uses the same id as downloadText below, so this click listener is on the view whose text
		// shows the download speed.
		downloadLabel=(TextView)overlayView.findViewById(R.id.download_text_Overlay_widget);
		speedIcon=(ImageView)overlayView.findViewById(R.id.imageView_Overlay_widget);
		totalDataLayout=(RelativeLayout)overlayView.findViewById(R.id.totall_data_layout);
		
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
		// context rather than from an activity.
		downloadLabel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent launchApp = new Intent(OverlayService.this, MainActivity.class);
				launchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(launchApp);
			}
		});
		speedIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent launchApp = new Intent(OverlayService.this, MainActivity.class);
				launchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(launchApp);
			}
		});
		
		downloadText = (TextView) overlayView.findViewById(R.id.download_text_Overlay_widget );
		uploadText =(TextView) overlayView.findViewById(R.id.upload_text_Overlay_widget );
		dataUsedText=(TextView) overlayView.findViewById(R.id.dataused_Overlay_widget );
		totalDataText=(TextView) overlayView.findViewById(R.id.setdata_Overlay_widget );
		// Same id as the earlier lookup, so this is the same view, and the click listener set
		// above stays in place.
		speedIcon=(ImageView)overlayView.findViewById(R.id.imageView_Overlay_widget);
		secondIcon=(ImageView)overlayView.findViewById(R.id.imageView3_Overlay_widget);

		// The view is attached here unconditionally, matching overlayAttached being true. A later
		// disabled pass detaches it.
		windowManager.addView(overlayView, layoutParams);
		
		try {
			parentLayout.setOnTouchListener(new OnTouchListener() {
				private final WindowManager.LayoutParams params = layoutParams;
				private int startX;
				private int startY;
				private float touchX;
				private float touchY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							startX = params.x;
							startY = params.y;
							touchX = event.getRawX();
							touchY = event.getRawY();
							break;
						// Nothing is needed on UP: the window stays where the last MOVE placed it.
						case MotionEvent.ACTION_UP:
							break;
						case MotionEvent.ACTION_MOVE:
							params.x = startX + (int) (event.getRawX() - touchX);
							params.y = startY + (int) (event.getRawY() - touchY);
							windowManager.updateViewLayout(overlayView, params);
							break;
					}
					return true;
				}
			});
		} catch (Exception ignored) {}
    }
	
	private Runnable updateTask=new Runnable()
	{
		@Override
		public void run()
		{
			floatingEnabled=preferences.getBoolean("floating_key", false);
			
			if(floatingEnabled)
			{
				
				if(!overlayAttached)
				{
					windowManager.addView(overlayView, layoutParams);
					overlayAttached=true;
				}
				
				// kb_key false selects the lowercase labels, true the uppercase ones. Both
				// formatters scale by 1024, so only the unit text differs.
				if(!preferences.getBoolean("kb_key", false))
		        {
					//Kb
					
					downloadText.setText(formatSpeedLower(DataUpdateService.getLastDownload()));
					uploadText.setText(formatSpeedLower(DataUpdateService.getLastUpload()));
					
		        } else 
					{
					//KB
		        		
					downloadText.setText(formatSpeedUpper(DataUpdateService.getLastDownload()));
					uploadText.setText(formatSpeedUpper(DataUpdateService.getLastUpload()));
					}
					// Colors fall back to fixed defaults when never set, and are reapplied on
					// every pass.
					textColor=preferences.getInt("txt_color", Color.parseColor("#d10000"));
					backgroundColor=preferences.getInt("bg_color", Color.parseColor("#285EC1"));
					parentLayout.setBackgroundColor(backgroundColor);
					downloadText.setTextColor(textColor);
					uploadText.setTextColor(textColor);
					dataUsedText.setTextColor(textColor);
					totalDataText.setTextColor(textColor);
					refreshDelay=Integer.parseInt(refreshInterval);
		        
		        // The total-data text is refreshed only while its row is visible.
		        if(preferences.getBoolean("totall_data_uses", false))
					{
		        	totalDataLayout.setVisibility(View.VISIBLE);
		        	totalDataText.setText(DataUpdateService.totalText);
					}else
					{
					totalDataLayout.setVisibility(View.GONE);
					}
		        // The four checks run in sequence, and the last matching one wins. With both
		        // italic and bold on, the text is set to ITALIC, then BOLD, then BOLD_ITALIC. With
		        // neither, only NORMAL applies.
		        if(!preferences.getBoolean("italic_font", false) && !preferences.getBoolean("bold_font", false))
					{
					downloadText.setTypeface(null, Typeface.NORMAL);
					uploadText.setTypeface(null, Typeface.NORMAL);
					dataUsedText.setTypeface(null, Typeface.NORMAL);
					totalDataText.setTypeface(null, Typeface.NORMAL);
					}
		        if(preferences.getBoolean("italic_font", false))
					{
					downloadText.setTypeface(null, Typeface.ITALIC);
					uploadText.setTypeface(null, Typeface.ITALIC);
					dataUsedText.setTypeface(null, Typeface.ITALIC);
					totalDataText.setTypeface(null, Typeface.ITALIC);
					}

		        if(preferences.getBoolean("bold_font", false))
					{
					downloadText.setTypeface(null, Typeface.BOLD);
					uploadText.setTypeface(null, Typeface.BOLD);
					dataUsedText.setTypeface(null, Typeface.BOLD);
					totalDataText.setTypeface(null, Typeface.BOLD);
					}

		        if(preferences.getBoolean("italic_font", false) && preferences.getBoolean("bold_font", false))
					{
					downloadText.setTypeface(null, Typeface.BOLD_ITALIC);
					uploadText.setTypeface(null, Typeface.BOLD_ITALIC);
					dataUsedText.setTypeface(null, Typeface.BOLD_ITALIC);
					totalDataText.setTypeface(null, Typeface.BOLD_ITALIC);
					}
		        
		        // Reposting only from the enabled branch keeps the loop alive exactly while the
		        // overlay is enabled.
		        handler.postDelayed(updateTask, refreshDelay);
			} else
			{
				handler.post(null);
				// Nothing is reposted on this branch, so the loop stops until onStartCommand posts
				// the task again. Setting the flag false makes the next enabled pass add the view
				// back, and a later disabled pass leaves the detached view alone.
				if(overlayAttached) windowManager.removeView(overlayView);
				overlayAttached=false;
				}
	        	
		}	
	};

	private void loadPreferences()
	{
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		// Returns null, so clients cannot bind; the service runs only through startService.
		return null;
	}

	/**
	 * Scales a bytes-per-second value in 1024 steps and truncates instead of rounding: 1536 gives
	 * "1 KB/S" and 5242880 gives "5 MB/S".
	 */
	private String formatSpeedUpper(double transferData)
	{
		// Stays "" if the comparisons below both fail, as they do for NaN, or if an exception is
		// caught.
		String speed = "";
		try
		{
			if(transferData < 1024 ){
				speed = (int) transferData + " B/S" ;
			}
			else if(transferData >= 1024){

				transferData =  transferData/1024;
				if(transferData < 1024){


					speed = (int) transferData + " KB/S" ;

				}else if(transferData >= 1024){


					transferData =  transferData/1024;

					if(transferData < 1024){


						speed = (int) transferData + " MB/S";
					}else{

						speed = (int) (transferData/1024) + " GB/S";
					}

				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return speed;
	}
	
	/**
	 * Same steps as formatSpeedUpper with lowercase unit labels. The value is not converted to
	 * bits, so 1536 gives "1 Kb/s". NaN matches neither branch and returns "". A negative input
	 * takes the first branch, for example -5 gives "-5 B/s".
	 */
	private String formatSpeedLower(double transferData) 
	{
		String speed = "";
		try
		{
			if(transferData < 1024 ){
				speed = (int) transferData + " B/s" ;
			}
			else if(transferData >= 1024){
				transferData =  transferData/1024;
				if(transferData < 1024){					
					speed = (int) transferData + " Kb/s" ;					
				}else if(transferData >= 1024){					
					transferData =  transferData/1024;					
					if(transferData < 1024){					
						speed = (int) transferData + " Mb/s";
					}else{						
						speed = (int) (transferData/1024) + " Gb/s";
					}				
				}
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return speed;
	}

	/**
	 * Each start command drops a pending pass and posts a new one, so one loop runs. START_STICKY
	 * asks the system to recreate the service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		scheduleUpdate();
		return START_STICKY;
	}
	
	/**
	 * Removing first keeps at most one instance of updateTask queued however many start commands
	 * arrive.
	 */
	private void scheduleUpdate()
	{
		handler.removeCallbacks(updateTask);
		handler.post(updateTask);
	}

	@Override
	public void onDestroy()
	{
		// Callbacks are cleared before detaching, so a queued pass cannot re-add the view after it
		// is removed.
		handler.removeCallbacks(updateTask);
		if(overlayAttached) windowManager.removeView(overlayView);
		super.onDestroy();
	}
}
