/*
 * Builds and shows two kinds of AlertDialog on the given activity: a plain message with an OK
 * button, and a rating prompt whose buttons can also close the activity.
 */
package com.app.prayergujrati.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertHelper {

    public void showMessageDialog(Activity activity, String title, String message) {
        // With a null listener the OK button only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Rate opens the app's store page. With finishActivity, either answer then closes the
     * activity.
     */
    public void showRateDialog(final Activity activity, String title, String message,
                               final boolean finishActivity) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store page is started before finishing, so the activity launches it
                        // while it is still running.
                        AppUtils.openMarket(activity, activity.getPackageName());
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No does nothing but close the activity when finishActivity is set;
                        // otherwise the dialog just dismisses.
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }
}
