/*
 * Stand-in for the ad service's AdRequest, with only the members that AdManager calls. No ad
 * network is reached here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder b(String device) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
