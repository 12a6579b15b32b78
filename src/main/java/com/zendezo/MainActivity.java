/*
 * Main screen: a ViewPager whose pages mirror action-bar tabs, plus a menu to rate, share or open
 * settings. onCreate starts the interstitial load through AdManager, colors the bars, builds the
 * adapter from the "title" string array, and links pager and tabs in both directions. onStart
 * starts DataUpdateService each time the activity becomes visible.
 */
package com.zendezo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.peldanor.adapter.SectionsPagerAdapter;
import com.peldanor.service.DataUpdateService;

import java.util.Arrays;
import java.util.List;

public class MainActivity extends ActionBarActivity implements ActionBar.TabListener{

    private ViewPager pager;
    private SectionsPagerAdapter adapter;
    private ActionBar actionBar;
    private List<String> titles;
    private String[] titleArray=null;
    
    
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
    	
    super.onCreate(savedInstanceState);
    // Loading begins here with the application context, so SettingActivity's later showAd call can
    // find a loaded ad.
    AdManager.initAds(getApplicationContext());
    setContentView(R.layout.activity_main);
    // Status and navigation bar colors are set only on Lollipop and later, where those Window
    // methods exist. The action bar is colored on every version.
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
	{
    	getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#285EC1")));
		getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#285EC1")));
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
			try{
				getWindow().setStatusBarColor(Color.parseColor("#285EC1"));
				getWindow().setNavigationBarColor(Color.parseColor("#166ABD"));
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}else{
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#285EC1")));
		getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#285EC1")));
		}

   titleArray=getResources().getStringArray(R.array.title);
   // Arrays.asList gives a fixed-size list backed by the array. Adding to it throws.
   titles=Arrays.asList(titleArray);
   actionBar=getSupportActionBar();
   actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
   adapter=new SectionsPagerAdapter(getSupportFragmentManager(),titles);
   pager=(ViewPager)findViewById(R.id.pager);
   pager.setAdapter(adapter);
   
   //when page is changed selected tab
   pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() 
   {
			@Override
			public void onPageSelected(int position) 
			{
		        // Swiping keeps the tab strip in step with the page. onTabSelected does the
		        // reverse.
		        actionBar.setSelectedNavigationItem(position);
		    }

	});
   
   // Adds one tab per adapter page, in page order, so tab position i maps to pager item i in
   // onTabSelected.
   for(int i = 0;i < adapter.getCount();i++)
   {
       actionBar.addTab(actionBar.newTab()
                                    .setText(adapter.getPageTitle(i))
                                    .setTabListener(this));
   }
   
   // Any exception from these two calls is printed, and onCreate still completes.
   try{
	   org.a.a.a.a();
	   org.a.a.a.a(this);
   }catch(Exception ex){
	   ex.printStackTrace();
   }
   }

	@Override
    public boolean onCreateOptionsMenu(Menu menu)
	{
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	   // Returns true for the three handled items, and defers everything else to super.
    	   if(item.getItemId() == R.id.rate_app)
    		{
    			try
    			{
    				// The market: scheme needs a store app. Without one, startActivity throws
    				// ActivityNotFoundException and the web URL is opened instead.
    				Uri uri = Uri.parse("market://details?id=" + getPackageName());
			    	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(goToMarket);
    			}catch (android.content.ActivityNotFoundException anfe) 
    				{
    				startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
    				}
    			
				}else if(item.getItemId() == R.id.share_app)
				{
				Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Use this amazing app to track your internet speed"+"\n\n" +"https://play.google.com/store/apps/details?id="+getPackageName());
                // The chooser lets the user pick the sharing app each time instead of using a
                // remembered default.
                startActivity(Intent.createChooser(sendIntent, "Tell Your friends using"));
				}else if(item.getItemId() == R.id.setting)
					{
				Intent settingIntent=new Intent(MainActivity.this, SettingActivity.class);
				startActivity(settingIntent);
					}else
						{
    	return super.onOptionsItemSelected(item);
						}
    	return true;
   }

    //on tab select page selected
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) 
	{
		
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		
	
	}
	


	@Override
	protected void onStart() 
	{
		// Runs before super.onStart on every start, so coming back to the activity sends the
		// service another start command.
		startService(new Intent(MainActivity.this, DataUpdateService.class));
		super.onStart();
	}
}
