/*
 * Lists every prayer title from the local database and opens the detail screen for a tapped row,
 * passing the row position as the prayer index. onCreate opens the database first, then builds the
 * list, which queries the titles, then loads a banner ad. Without a network, rows past
 * Config.maxCount are refused with a toast.
 */
package com.app.prayergujrati;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.prayergujrati.adapter.TitleListAdapter;
import com.app.prayergujrati.database.PrayerDatabase;
import com.app.prayergujrati.util.AppUtils;
import com.app.prayergujrati.util.Config;
import com.app.prayergujrati.util.Logger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.mishree.app.music.gujarati.prayer.R;

import java.util.ArrayList;

public class PrayerListActivity extends BaseActivity {

    private TitleListAdapter adapter;
    private PrayerDatabase dbHelper;
    private ListView listView;
    private ArrayList<String> prayerNames = new ArrayList<String>();
    private Intent intent = null;
    private AdView adView;
    private ProgressDialog progressDialog;
    private String tag = PrayerListActivity.class.getSimpleName();

    /**
     * Creates a banner with the first ad unit id. When online it loads the ad into the layout
     * container, clearing older views on success and hiding the container on error; offline it
     * hides the container without a request. Unlike the detail screen, no interstitial is created
     * here.
     */
    private void loadBannerAd() {
        try {


            adView = new AdView(this, getString(R.string.banner_ad_unit_id_1),
                    AdSize.BANNER_HEIGHT_50);

            AdSettings.addTestDevice(getString(R.string.test_id));

            final LinearLayout adContainer = findViewById(R.id.layout);

            if (AppUtils.isNetworkAvailable(getActivity())) {
                try {
                    AdListener adListener = new AdListener() {

                        @Override
                        public void onAdClicked(Ad ad) {
                            Logger.log(tag, "onAdClicked");
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Logger.log(tag, "onAdLoaded");
                            try {
                                adContainer.removeAllViews();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                adContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                adContainer.addView(adView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            Logger.log(tag, "onLoggingImpression");
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                            Logger.log(tag, "onError: " + adError.getErrorMessage());

                            try {
                                adContainer.setVisibility(View.GONE);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    };

                    // Request an ad
                    AdView.AdViewLoadConfig loadConfig = adView.buildLoadAdConfig()
                            .withAdListener(adListener)
                            .build();
                    adView.loadAd(loadConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Must run before initViews, which reads the titles through dbHelper.
     */
    private void initDatabase() {
        try {
            dbHelper = new PrayerDatabase(this);
            dbHelper.openOrCopyDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait while loading Ads...");
        listView = findViewById(R.id.list);
        adapter = new TitleListAdapter(getActivity());

        // The adapter is attached empty and then given the titles, so row positions follow the
        // order getAllTitles returns.
        listView.setAdapter(adapter);

        // query the database for the list
        prayerNames = dbHelper.getAllTitles();
        Logger.log("sqldata", prayerNames.toString());
        adapter.setTitles(prayerNames);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_guj_prayer);
        initDatabase();
        initViews();
        loadBannerAd();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Online every row opens. Offline, positions up to and including Config.maxCount
                // still open, and later ones show a toast.
                if (!AppUtils.isNetworkAvailable(getActivity()) && position > Config.maxCount) {
                    AppUtils.showToast(getActivity(), getString(R.string.connection_required_for_more));
                } else {

                    // The position goes as a string; the detail screen parses it back and uses it
                    // to index the list from getAllPrayers, so that list and the title list are
                    // expected to share one order.
                    String item = String.valueOf(position);

                    intent = new Intent(getActivity(), PrayerDetailActivity.class);
                    intent.putExtra("id", item);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {

        // Frees the banner before the activity is destroyed.
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

}
