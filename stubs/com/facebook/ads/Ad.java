// Stand-in for the ad network's SDK, which is an ad service and is not rebuilt here: no network, blank ads.
package com.facebook.ads;

/** An ad that a listener is told about. */
public interface Ad {
}
