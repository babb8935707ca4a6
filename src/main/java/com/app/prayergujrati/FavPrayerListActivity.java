/*
 * Lists the titles of favorite prayers from the database, with a banner ad and an empty-state
 * message when there are none. Tapping a row opens the detail screen with the row position as a
 * string extra. Coming back from that screen reloads the titles, so entries unmarked there drop
 * out of the list. favDb is opened in onCreate and closed in onDestroy.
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
import android.widget.TextView;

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

public class FavPrayerListActivity extends BaseActivity {

    private PrayerDatabase favDb;
    /**
     * Replaced with a new list by loadFavorites, not filled in place, and read by
     * updateEmptyState.
     */
    private ArrayList<String> favPrayers = new ArrayList<>();

    private ListView listView;
    private TextView emptyView;
    private Intent intent = null;
    private TitleListAdapter adapter;

    private AdView adView;
    private String tag = FavPrayerListActivity.class.getSimpleName();
    private ProgressDialog progressDialog;

    /**
     * Reads the favorite titles into favPrayers, hands them to the adapter and switches between
     * the list and the empty message. If the query throws, the cleared or earlier list is shown
     * instead.
     */
    private void loadFavorites() {

        try {
            favPrayers.clear();
            favPrayers = favDb.getFavoriteTitles();
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter.setTitles(favPrayers);
        updateEmptyState();
    }

    /**
     * Requests a banner for the third banner unit into R.id.layout when the network is available;
     * on a load error or with no network the container is hidden.
     */
    private void loadBannerAd() {
        try {
            adView = new AdView(this, getString(R.string.banner_ad_unit_id_3), AdSize.BANNER_HEIGHT_50);
            AdSettings.addTestDevice(getString(R.string.test_id));

            final LinearLayout adContainer = findViewById(R.id.layout);

            if (AppUtils.isNetworkAvailable(FavPrayerListActivity.this)) {

                try {

                    // Create a AdView.AdViewLoadConfig object with the ad listener.
                    final AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig()
                            .withAdListener(new AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Logger.log(tag, "onError: " + adError.getErrorMessage());
                                    try {
                                        adContainer.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    Logger.log(tag, "onAdLoaded");

                                    try {
                                        // The container is emptied first so the banner view is
                                        // never added twice.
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
                                public void onAdClicked(Ad ad) {
                                    Logger.log(tag, "onAdClicked");

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    Logger.log(tag, "onLoggingImpression");
                                }
                            })
                            .build();

                    // Load a new banner ad.
                    adView.loadAd(loadAdConfig);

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
     * Zero titles shows the empty message and hides the list; one or more does the opposite.
     */
    private void updateEmptyState() {
        if (favPrayers.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens or copies the prayer database into favDb, printing failures; it must run before
     * loadFavorites reads titles.
     */
    private void initDatabase() {

        try {
            favDb = new PrayerDatabase(this);
            favDb.openOrCopyDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait while loading Ads...");

        listView = findViewById(R.id.fav_list);
        emptyView = findViewById(R.id.txt_noFavitem);

    }

    /**
     * Runs on every return from the detail screen, whatever the request or result code, and
     * reloads the titles to pick up favorite changes made there.
     */
    @Override
    protected void onActivityResult(int requestcode, int resultCode, Intent data) {
        super.onActivityResult(requestcode, resultCode, data);
        try {
            loadFavorites();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_prayer_list);

        initDatabase();
        initViews();
        loadBannerAd();

        // The adapter must exist before loadFavorites, which hands it the titles.
        adapter = new TitleListAdapter(FavPrayerListActivity.this);
        listView.setAdapter(adapter);

        loadFavorites();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                try {

                    // Offline, rows past Config.maxCount are refused with a toast; rows up to and
                    // including maxCount open at any time.
                    if (!AppUtils.isNetworkAvailable(FavPrayerListActivity.this) && position > Config.maxCount) {
                        AppUtils.showToast(FavPrayerListActivity.this, getString(R.string.connection_required_for_more));
                    } else {

                        // The detail screen parses this string back to an int and uses it as the
                        // index into its own favorites list.
                        String id = String.valueOf(position);

                        intent = new Intent(FavPrayerListActivity.this, FavPrayerDetailActivity.class);
                        intent.putExtra("id", id);

                        startActivityForResult(intent, 10101);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Destroys the banner and closes the database; both run in one try, so a failure destroying
     * the banner skips closing the database.
     */
    @Override
    protected void onDestroy() {
        try {
            if (adView != null) {
                adView.destroy();
            }
            favDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

    }
}
