// Stand-in for the ad network's SDK, which is an ad service and is not rebuilt here: no network, blank ads.
package com.facebook.ads;

public class AdSettings {
    /** Every ad of the stand-in is already a blank test ad, so there is nothing to record. */
    public static void addTestDevice(String deviceId) {
    }
}
