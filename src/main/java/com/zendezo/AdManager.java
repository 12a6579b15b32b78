/*
 * Keeps one interstitial ad in static fields. initAds builds a request and starts loading, and
 * showAd displays the ad only once loading has finished.
 */
package com.zendezo;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager 
{

	
	private static AdRequest adRequest;
	private static InterstitialAd interstitialAd;
	
	public static void initAds(Context context)
	{
		
	try {
		
		adRequest=new AdRequest.Builder().b("").build();
		
		interstitialAd=new InterstitialAd(context);
		interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		
		interstitialAd.loadAd(adRequest);
		
	} catch (Exception ex) 
	{
		ex.printStackTrace();
	}
	
	}
	
	
	public static void showAd()
	{
		 try {
			
			
				// Before initAds runs, interstitialAd is null. The resulting exception is caught
				// and printed, and nothing is shown.
				if (interstitialAd.isLoaded()) 
				{
	                interstitialAd.show();
	            }
			 
			 
		} catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

}
