/*
 * Shows a dialog whose texts come from string resources and whose positive button opens a URI also
 * read from resources.
 */
package com.app.prayergujrati.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.mishree.app.music.gujarati.prayer.R;

public class MoreAppsDialog {

    /** Offers the publisher's other apps; Yes opens their listing in the store. */
    public void showMoreApps(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.more_apps_title)
                .setMessage(R.string.more_apps_message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URI is read when the button is pressed; Cancel has a null listener
                        // and just dismisses the dialog.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(activity.getString(R.string.more_apps_uri))));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
