// Stand-in for the ad service (not rebuilt; no real ads): told when a banner has loaded.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
