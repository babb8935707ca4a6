// Stand-in for the ad network's SDK, which is an ad service and is not rebuilt here: no network, blank ads.
package com.facebook.ads;

/** Why an ad could not be loaded. */
public class AdError {
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
