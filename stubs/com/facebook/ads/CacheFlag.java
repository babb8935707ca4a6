// Stand-in for the ad network's SDK, which is an ad service and is not rebuilt here: no network, blank ads.
package com.facebook.ads;

/** What an interstitial caches before it shows. */
public enum CacheFlag {
    VIDEO
}
