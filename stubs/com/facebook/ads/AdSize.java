// Stand-in for the ad network's SDK, which is an ad service and is not rebuilt here: no network, blank ads.
package com.facebook.ads;

/** Banner heights in dp. */
public enum AdSize {
    BANNER_HEIGHT_50(50),
    RECTANGLE_HEIGHT_250(250);

    private final int height;

    AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
