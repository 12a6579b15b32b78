/*
 * Settings screen with the same pager-and-tabs layout as MainActivity, built from the
 * setting_title array and SettingsPagerAdapter. onCreate first asks AdManager to show the
 * interstitial, then colors the bars, enables the Up arrow, and links tabs and pages in both
 * directions. Choosing Up finishes the activity.
 */
package com.zendezo;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.peldanor.adapter.SettingsPagerAdapter;

import java.util.Arrays;
import java.util.List;

public class SettingActivity extends ActionBarActivity implements android.support.v7.app.ActionBar.TabListener{
    

	private ViewPager pager;
    private SettingsPagerAdapter adapter;
    private List<String> titles;
    private String[] titleArray=null;
    private ActionBar actionBar;
    
    
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
    // showAd follows right after super.onCreate. It displays something only if the load started in
    // MainActivity's initAds has completed.
    super.onCreate(savedInstanceState);
    	//ads;
    	AdManager.showAd();
    setContentView(R.layout.activity_setting);
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
	{
    	getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#285EC1")));
		getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#285EC1")));
		// The Up arrow is enabled in both version branches, so android.R.id.home always reaches
		// onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
    
		titleArray=getResources().getStringArray(R.array.setting_title);
		// Fixed-size list backed by the string array.
		titles=Arrays.asList(titleArray);
		actionBar=getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		adapter=new SettingsPagerAdapter(getSupportFragmentManager(), titles);
		pager=(ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);
		
		// A swipe selects the matching tab, and onTabSelected moves the pager for a tap, keeping
		// both in step.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() 
		   {
					@Override
					public void onPageSelected(int position) 
					{
				        actionBar.setSelectedNavigationItem(position);
				    }

			});
		// Adds one tab per settings page, in adapter order, so a tab's position equals its page
		// index.
		for(int i = 0;i < adapter.getCount();i++)
		   {
		       actionBar.addTab(actionBar.newTab()
		                                    .setText(adapter.getPageTitle(i))
		                                    .setTabListener(this));
		   }
	    }

	//on tab select page selected
	@Override
	public void onTabSelected(ActionBar.Tab tab, android.support.v4.app.FragmentTransaction ft)
	{
		// The tab position is used directly as the pager item index, which relies on the tab order
		// built above.
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			android.support.v4.app.FragmentTransaction ft) 
	{
		
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			android.support.v4.app.FragmentTransaction ft)
	{
		
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    switch (item.getItemId())
	    {
        // Finishing returns to whatever activity lies beneath in the back stack, rather than
        // starting a new parent.
        case android.R.id.home:
            finish();
            return true;
	    default:
	    	// Any other item falls through to the default handling.
	    	return super.onOptionsItemSelected(item);
	    }
	}

}
