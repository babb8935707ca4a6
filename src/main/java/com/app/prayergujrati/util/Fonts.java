/*
 * Loads each of three typefaces from assets on its first request and returns that same instance
 * afterwards; the methods are synchronized so two simultaneous first calls still create one
 * typeface.
 */
package com.app.prayergujrati.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typefaces, read from assets/fonts once and then shared.
 */
public class Fonts {

    private static Typeface gothic, gothicBold, shruti;

    public static synchronized Typeface loadGothic(Context context) {
        // The context matters only on this first call.
        if (gothic == null) {
            gothic = Typeface.createFromAsset(context.getAssets(), "fonts/gothic.ttf");
        }
        return gothic;
    }

    public static synchronized Typeface loadGothicBold(Context context) {
        if (gothicBold == null) {
            gothicBold = Typeface.createFromAsset(context.getAssets(), "fonts/gothic_bold.ttf");
        }
        return gothicBold;
    }

    public static synchronized Typeface loadShruti(Context context) {
        if (shruti == null) {
            shruti = Typeface.createFromAsset(context.getAssets(), "fonts/shruti.ttf");
        }
        return shruti;
    }
}
