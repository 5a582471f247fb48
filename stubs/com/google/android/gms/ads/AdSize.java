// Stand-in for the ad service (not rebuilt; no real ads): banner sizes.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
