/*
 * TextView that, whenever it is built from XML attributes, swaps its typeface for the one
 * Fonts.loadShruti returns for its context.
 */
package com.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.prayergujrati.util.Fonts;

public class CGujaratiTextView extends TextView {

    public CGujaratiTextView(Context context, AttributeSet attributes) {
        // super must run first so the view exists before applyTypeface sets its typeface.
        super(context, attributes);
        applyTypeface();
    }


    /**
     * Sets up the correct Font-Typeface.
     */
    public void applyTypeface() {
        // The layout editor preview is skipped, and a failed load leaves the default typeface.
        if (!isInEditMode()) {
            try {
                this.setTypeface(Fonts.loadShruti(this.getContext()));
            } catch (Exception e) {
            }
        }
    }

}
