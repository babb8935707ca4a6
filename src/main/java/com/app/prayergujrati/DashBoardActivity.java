/*
 * Runs the app's home screen. It inflates the dashboard layout, routes its buttons through one
 * shared click listener, makes sure the prayer resource archive is unpacked into the files
 * directory, and loads a rectangle banner ad. initViews must run before any click arrives, because
 * the listener compares the clicked view against the fields it sets. The archive step either
 * unzips a copy that is already present or starts a background task that copies the archive from
 * the assets and then unzips it. Back presses go to a rate dialog instead of the default back
 * handling, and the ad view is destroyed with the activity.
 */
package com.app.prayergujrati;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.prayergujrati.util.AlertHelper;
import com.app.prayergujrati.util.AppUtils;
import com.app.prayergujrati.util.Logger;
import com.app.prayergujrati.util.MoreAppsDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mishree.app.music.gujarati.prayer.R;

import java.io.File;

public class DashBoardActivity extends BaseActivity {

    private FrameLayout shareLayout, startLayout, favoritesLayout;
    private TextView rateView, moreView, disclaimerView;
    private AdView adView;

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Each branch compares by identity against the fields set in initViews; the ifs are
            // independent, but a view matches at most one field, so one branch runs per click.
            if (v == startLayout) {
                try {
                    // If starting the screen fails, the error is printed and swallowed and the
                    // dashboard stays open.
                    Intent i = new Intent(getActivity(), PrayerListActivity.class);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (v == favoritesLayout) {
                try {
                    Intent i = new Intent(getActivity(), FavPrayerListActivity.class);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (v == rateView) {
                AppUtils.openMarket(getActivity(), getPackageName());
            }

            if (v == shareLayout) {
                AppUtils.shareAppLink(getActivity(), getPackageName());
            }

            if (v == moreView) {
                 MoreAppsDialog moreAppsDialog=new MoreAppsDialog();
                 moreAppsDialog.showMoreApps(getActivity());
            }

            if (v == disclaimerView) {
                AlertHelper alertHelper = new AlertHelper();
                alertHelper.showMessageDialog(getActivity(), getResources().getString(R.string.DISCLAIMER), getString(R.string.DISCLAIMER_MSG));
            }

        }
    };

    /**
     * Used for the back-press dialog; the click branches create a fresh helper each time instead.
     */
    private AlertHelper dialogHelper = new AlertHelper();


    //Method to load the Facebook AdView
    private void loadAd() {
        try {
            AdSettings.addTestDevice(getString(R.string.test_id));
            adView = new AdView(this,getString( R.string.ractangle_ad_id), AdSize.RECTANGLE_HEIGHT_250);

            // Declared final so the ad callback can reach it later.
            final FrameLayout adPlaceholder = findViewById(R.id.fl_adplaceholder);

            // Without a network connection no ad request is made, and the placeholder shows a
            // promo drawable as its background instead.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                try {
                    adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {

                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            try {
                                // Removing all children first leaves the ad view without a parent
                                // if it was added earlier, so addView does not fail; each step has
                                // its own catch, so the add still runs if removal fails.
                                adPlaceholder.removeAllViews();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                adPlaceholder.addView(adView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    }).build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                adPlaceholder.setBackgroundResource(R.drawable.promo_banner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initViews() {
        // These lookups must run after setContentView, or findViewById returns null and the
        // setOnClickListener calls below throw.
        shareLayout = findViewById(R.id.frm_share);
        startLayout = findViewById(R.id.frm_Start);
        favoritesLayout = findViewById(R.id.frm_Fav);

        rateView = findViewById(R.id.txt_rate);
        moreView = findViewById(R.id.txt_more);
        disclaimerView=findViewById(R.id.txt_disclaimer);

        shareLayout.setOnClickListener(clickListener);
        startLayout.setOnClickListener(clickListener);
        favoritesLayout.setOnClickListener(clickListener);

        rateView.setOnClickListener(clickListener);
        moreView.setOnClickListener(clickListener);
        disclaimerView.setOnClickListener(clickListener);

        // The privacy policy entry is not kept in a field and has its own listener.
        findViewById(R.id.txt_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  i= new Intent(getActivity(),PrivacyPolicyActivity.class);
                startActivity(i);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behavior, so whether the activity finishes depends on the
        // dialog helper.
        dialogHelper.showRateDialog(this, "Rate", "Would you like to give rate this app before exit?",true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        initViews();

        // Runs before loadAd, so the archive check and any background copy start without waiting
        // for the ad request.
        ensureZipExtracted();

        loadAd();

    }

    //Unzips the resource archive, copying it from the assets first when it is not there yet
    private void ensureZipExtracted() {

        // Nothing happens when the database is already present. Otherwise an archive already in
        // the files directory is unzipped on the main thread, and a missing one is first copied
        // from the assets in the background.
        if (!AppUtils.isDatabasePresent(this)) {
            if (AppUtils.isZipPresent(getActivity())) {
                Logger.log("ISZipDownloaded", "true");

                if (AppUtils.unzip(getFilesDir().toString() + "/", "Prathna_Guj.zip")) {
                    Logger.log("---", "-----Unzip success--");
                }

            } else {
                Uri path = Uri.fromFile(new File("//android_asset/Prathna_Guj.zip"));
                Logger.log("path==", "=>" + path.getEncodedPath());
                new CopyZipTask().execute(path.getEncodedPath());
            }
        }
    }

    //Copies the zip from the assets in background, then unzips it
   class CopyZipTask extends AsyncTask<String, String, String> { // UI Thread

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... path) { // Background Thread

            try {
                // Copies the asset into the files directory under the same name; a failure is only
                // logged, and onPostExecute then finds no file.
                AppUtils.copyAsset(getActivity(), "Prathna_Guj.zip", getFilesDir().toString(), "Prathna_Guj.zip");

            } catch (Exception e) {
                Log.e("Download Error: ", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) { // UI Thread
        }

        @Override
        protected void onPostExecute(String strResponse) { // UI Thread

              // Runs on the UI thread after the copy finishes, so the unzip below also blocks that
              // thread.
              String path = getFilesDir().toString() + "/Prathna_Guj.zip";

            File file = new File(path);

            if (file.exists()) {
                Logger.log("File Found", "Path here=" + file.getAbsolutePath());
                if (AppUtils.unzip(getFilesDir().toString() + "/", "Prathna_Guj.zip")) {
                    Logger.log("---", "-----Unzip success--");
                } else {
                    Logger.log("---", "-----Unzip Fail--");
                }
            } else {
                Logger.log("---", "--------Not Exist------");
                // When the copied file is absent, the user gets this toast and no unzip is
                // attempted.
                AppUtils.showToast(getActivity(), "No Resources found");
            }

        }
    }

    @Override
    protected void onDestroy() {
        try {
            // adView stays null if loadAd failed before creating it, which is why it is checked
            // here.
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
