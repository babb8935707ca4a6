package com.app.prayergujrati.util;

/**
 * Static state outlives a screen, so tests reset initialCount before each run.
 */
public class Config {

    /** The last list position that opens without a network connection. */
    public static final int maxCount = 4;

    /** Navigations counted app-wide; every fifth one shows an interstitial. */
    public static int initialCount = 0;
}
