// Stand-in for the ad network's SDK, which is an ad service and is not rebuilt here: no network, blank ads.
package com.facebook.ads;

/** Told when an ad loads, fails, is clicked or is seen. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
