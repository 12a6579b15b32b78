/*
 * Stand-in for the ad service's InterstitialAd, with only the members that AdManager calls. No
 * ad network is reached here, so no ad ever loads: isLoaded() answers false and
 * show() is never reached.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Ignores the request; the real class starts loading an ad.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
