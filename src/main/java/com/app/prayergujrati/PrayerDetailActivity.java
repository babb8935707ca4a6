/*
 * Shows one prayer at a time from the full list read out of the local database. Each prayer gets
 * its title, one of two text versions chosen by tab, a favorite toggle, text zoom, sharing, and
 * playback of a bundled audio track with a seek bar. onCreate opens the database, builds the
 * views, starts the ads, then shows the prayer whose list position came in the intent.
 * currentIndex is the shared cursor that every button acts on. One MediaPlayer at a time is
 * prepared per prayer and released before each replacement and on stop, while a repeating Runnable
 * keeps the seek bar in step.
 */
package com.app.prayergujrati;

import android.app.ProgressDialog;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.prayergujrati.database.PrayerDatabase;
import com.app.prayergujrati.model.PrayerItem;
import com.app.prayergujrati.util.AppUtils;
import com.app.prayergujrati.util.Config;
import com.app.prayergujrati.util.Logger;
import com.app.prayergujrati.util.Prefs;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.mishree.app.music.gujarati.prayer.R;

import java.util.ArrayList;
import java.util.EnumSet;

public class PrayerDetailActivity extends BaseActivity {
    private ArrayList<PrayerItem> prayers = new ArrayList<PrayerItem>();
    private TextView lyricTitleView, lyricSongView;
    private ImageView plusButton, minusButton, nextButton, prevButton, shareButton,
            favoriteButton, playButton;
    /**
     * initialIndex is the list position taken from the intent. currentIndex starts equal to it and
     * moves with next and previous, clamped to 0..size-1. textSize is the lyric size in sp,
     * stepped by 2 between 10 and 30.
     */
    private int initialIndex, currentIndex, textSize;
    private MediaPlayer mediaPlayer;
    private String trackName;
    private PrayerDatabase dbHelper;
    private FrameLayout hindiTab, englishTab;
    private SeekBar seekBar;
    private Handler handler;
    /**
     * Playback position in whole seconds, the same unit the seek bar uses.
     */
    private double playbackPosition = 0;
    /**
     * True shows the description text and marks the first tab selected; false shows the content
     * text and marks the second tab.
     */
    private boolean hindiSelected = true;
    private AdView adView;
    private ProgressDialog progressDialog;
    /**
     * Created by createInterstitialAd, which loadBannerAd calls after setting up the banner
     * whether or not a network is available; onBackPressed reads it directly.
     */
    private InterstitialAd interstitialAd;

    /**
     * Runs on the main Handler once a second while audio plays. It converts the player position
     * from milliseconds to whole seconds with integer division (61500 ms gives 61), moves the seek
     * bar there and reposts itself. With a null player the call throws, the exception is caught
     * and no repost happens, so the loop ends.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {

            try {
                playbackPosition = mediaPlayer.getCurrentPosition() / 1000;
                seekBar.setProgress((int) playbackPosition);
                handler.postDelayed(this, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private String logTag = PrayerDetailActivity.class.getSimpleName();
    /**
     * adLoadFailed is set by the interstitial listener on error and cleared on load, display,
     * impression and dismissal; while it is true no interstitial is shown. exitAfterAd is set true
     * only in onBackPressed and false by next and previous, and it makes the activity finish after
     * the ad closes or when no ad is ready.
     */
    private Boolean adLoadFailed = false;
    private Boolean exitAfterAd = false;

    /**
     * Opens the packaged prayer database; onCreate needs it open before it loads the prayer list,
     * and favorite toggles write through it.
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

    /**
     * Flips the favorite flag of the prayer at list position id, stored as the string "1" or "0".
     * The icon, the database row (keyed by the prayer's own id, not the list position) and the
     * in-memory item change together, so later updateFavoriteIcon calls match the database.
     */
    private void toggleFavorite(int id) {
        try {
            if (prayers.get(id).getFavorite().equals("0")) {
                favoriteButton.setImageResource(R.drawable.ic_favorite_fill_white);
                dbHelper.updateFavorite(prayers.get(id).getId(), "1");
                prayers.get(id).setFavorite("1");
            } else {
                favoriteButton.setImageResource(R.drawable.ic_favorite_empty_white);
                dbHelper.updateFavorite(prayers.get(id).getId(), "0");
                prayers.get(id).setFavorite("0");
            }

        } catch (Exception e) {
        }

    }

    /**
     * Binds the views and wires the tab, play, seek bar and share listeners; the favorite, zoom
     * and navigation listeners are wired later in onCreate. The starting text size comes from the
     * PREF_TEXTSIZE preference, 16 when unset.
     */
    private void initViews() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait while loading Ads...");

        lyricTitleView = findViewById(R.id.lyric_title);
        lyricSongView = findViewById(R.id.lyricsong);
        plusButton = findViewById(R.id.plus);
        minusButton = findViewById(R.id.minus);
        nextButton = findViewById(R.id.next);
        prevButton = findViewById(R.id.prev);
        favoriteButton = findViewById(R.id.img_fav);
        shareButton = findViewById(R.id.share);
        playButton = findViewById(R.id.img_play);
        seekBar = findViewById(R.id.seekBar);
        hindiTab = findViewById(R.id.frm_tab_Hindi);
        englishTab = findViewById(R.id.frm_tab_Eng);

        favoriteButton.setImageResource(R.drawable.ic_favorite_empty_white);

        textSize = Prefs.getPreferenceInt(getActivity(), "PREF_TEXTSIZE", 16);
        lyricSongView.setTextSize(textSize);

        // Shared by startPlayback, progressUpdater and releasePlayer so the updater can be posted
        // and removed on the same queue.
        handler = new Handler();

        // Tab clicks pass doNotPrepare true, so switching text versions redraws the text without
        // replacing the player or stopping audio.
        hindiTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hindiSelected = true;
                showPrayer(currentIndex, true);
            }
        });

        englishTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hindiSelected = false;
                showPrayer(currentIndex, true);
            }
        });


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The player is created lazily here on the first tap and again after onStop has
                // released it.
                try {
                    if (mediaPlayer == null) {
                        preparePlayer(currentIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Toggles state: a playing track is paused and the icon becomes play; otherwise
                // playback starts from the current position and the icon becomes pause.
                try {
                    if (mediaPlayer.isPlaying()) {
                        try {
                            if (mediaPlayer != null) {
                                mediaPlayer.pause();
                                playButton.setImageResource(R.drawable.ic_media_play);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            startPlayback();
                            playButton.setImageResource(R.drawable.ic_media_pause);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                try {
                    // Only user drags seek, and only while playing. Progress is in seconds, so it
                    // is multiplied by 1000 for seekTo: progress 45 seeks to 45000 ms.
                    if (mediaPlayer != null && fromUser) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.seekTo(progress * 1000);
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares the description text whichever tab is selected.
                AppUtils.shareText(getActivity(),
                        prayers.get(currentIndex).getDescription());
            }
        });

    }

    /**
     * Sets the heart from the in-memory flag: "0" gives the empty icon, any other value the filled
     * one.
     */
    private void updateFavoriteIcon(int id) {
        try {
            if (prayers.get(id).getFavorite().equals("0")) {
                favoriteButton.setImageResource(R.drawable.ic_favorite_empty_white);
            } else {
                favoriteButton.setImageResource(R.drawable.ic_favorite_fill_white);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts navigations only while an interstitial is loaded, not expired and not marked failed.
     * On each count divisible by 5 (5, 10, ...) it shows a progress dialog for 500 ms and then the
     * ad. With no ad ready it finishes if the back key asked to exit, or else starts a new load.
     */
    private void showInterstitialAd() {
        try {
            if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adLoadFailed) {

                // Config.initialCount is static, so the count carries across instances of this
                // screen within the same process.
                Config.initialCount++;

                // show the interstitial on every fifth navigation
                if (Config.initialCount % 5 == 0) {
                    progressDialog.setMessage("Please wait while load Advt...");
                    progressDialog.show();
                    (new Handler()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            interstitialAd.show();
                        }
                    }, 500);
                }
            } else {
                if (exitAfterAd) {
                    finish();
                } else {
                    loadInterstitialAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests an interstitial only when none is loaded or the loaded one has expired. The
     * listener keeps adLoadFailed in step with the SDK and decides what follows a dismissal; video
     * assets are cached with the load.
     */
    private void loadInterstitialAd() {
        try {
            if (!interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()) {
                InterstitialAdListener adListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                        Logger.log(logTag, "Interstitial ad displayed.");
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adLoadFailed = false;
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback

                        Logger.log(logTag, "Interstitial ad dismissed.");
                        adLoadFailed = false;
                        if (exitAfterAd) {
                            finish();
                        } else {
                            // After a dismissal during navigation a fresh ad is loaded, so one can
                            // be ready for the next fifth navigation.
                            loadInterstitialAd();
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        Logger.log(logTag,
                                "Interstitial ad onError." + adError.getErrorMessage());
                        // Blocks showing until a later load, display or impression clears the
                        // flag.
                        adLoadFailed = true;
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        Logger.log(logTag, "Interstitial ad is loaded and ready to be displayed!");
                        Logger.log("Int ADVT", "onAdLoaded()");
                        adLoadFailed = false;
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        Logger.log("Int ADVT", "onAdClicked()");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                        Logger.log("Int ADVT", "onLoggingImpression()");
                        adLoadFailed = false;
                    }
                };

                InterstitialAd.InterstitialLoadAdConfig loadAdConfig =
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(adListener)
                                .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                                .build();

                interstitialAd.loadAd(loadAdConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renders the prayer at index in the text version chosen by hindiSelected and refreshes the
     * favorite icon. With doNotPrepare false it also replaces the player with this prayer's track,
     * which stops any audio still playing.
     */
    private void showPrayer(int index, boolean doNotPrepare) {
        try {
            lyricTitleView.setText(prayers.get(index).getTitle());

            if (hindiSelected) {
                lyricSongView.setText(prayers.get(index).getDescription());
                hindiTab.setBackgroundResource(R.drawable.tab_selected);
                englishTab.setBackgroundResource(R.drawable.tab_unselected);
            } else {
                lyricSongView.setText(prayers.get(index).getContent());
                hindiTab.setBackgroundResource(R.drawable.tab_unselected);
                englishTab.setBackgroundResource(R.drawable.tab_selected);
            }
            if (!doNotPrepare) {
                preparePlayer(index);
            }

            updateFavoriteIcon(index);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the banner with the second ad unit id and registers the test device. When online it
     * requests an ad whose listener puts the loaded view in the layout container or hides the
     * container on error; offline it hides the container at once.
     */
    private void loadBannerAd() {
        try {
            adView = new AdView(this, getString(R.string.banner_ad_unit_id_2),
                    AdSize.BANNER_HEIGHT_50);

            AdSettings.addTestDevice(getString(R.string.test_id));

            final LinearLayout adContainer = findViewById(R.id.layout);

            if (AppUtils.isNetworkAvailable(getActivity())) {
                try {
                    AdListener adListener = new AdListener() {

                        @Override
                        public void onAdClicked(Ad ad) {
                            Logger.log(logTag, "onAdClicked");
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Logger.log(logTag, "onAdLoaded");

                            try {
                                // Clearing first keeps a single banner in the container if
                                // onAdLoaded runs more than once.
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
                            Logger.log(logTag, "onLoggingImpression");
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {

                            Logger.log(logTag, "onError: " + adError.getErrorMessage());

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
            // Sits outside the network check, so the interstitial object exists even offline.
            createInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys any earlier interstitial so its resources are freed before the field is replaced,
     * then starts loading the new one.
     */
    private void createInterstitialAd() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        interstitialAd = new InterstitialAd(this, getString(R.string.int_ad_unit_id_1));
        loadInterstitialAd();
    }


    // ------------------------------------------------------------------------------
    // ----- Ad Related Code Ends
    // ------------------------------------------------------------------------------

    protected void preparePlayer(int index) {
        // Looks up the track as a raw resource named by the prayer's mp3 field; getIdentifier
        // returns 0 when no such resource exists, and MediaPlayer.create returns null when it
        // cannot build a player. The old player is released first, and the icon resets to play
        // because the new player is not started.
        try {
            trackName = prayers.get(index).getMp3();

            int rawResourceId = getResources().getIdentifier("raw/" + trackName, null,
                    getPackageName());

            releasePlayer();
            mediaPlayer = MediaPlayer.create(getActivity(), rawResourceId);

            playButton.setImageResource(R.drawable.ic_media_play);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // ------------------------------------------------------------------------------
    // ----- Media Playback code
    // ------------------------------------------------------------------------------

    protected void startPlayback() {
        // Seek bar max and progress are set in whole seconds: a 185400 ms track gives max 185.
        // Each call posts the updater to run one second later.
        try {
            mediaPlayer.start();

            playbackPosition = mediaPlayer.getCurrentPosition() / 1000;
            seekBar.setMax(mediaPlayer.getDuration() / 1000);
            seekBar.setProgress((int) playbackPosition);
            handler.postDelayed(progressUpdater, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and frees the player and nulls it so the play button prepares a fresh one. It also
     * resets the seek bar and removes the pending updater so nothing polls a released player.
     */
    protected void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;

                seekBar.setProgress(0);

                if (handler != null) {
                    handler.removeCallbacks(progressUpdater);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a network and a ready ad, back sets exitAfterAd and forces the counter to 4.
     * showInterstitialAd then raises it to 5, which divides by 5, so the ad shows at once and
     * onInterstitialDismissed finishes the activity. Otherwise the activity finishes straight
     * away.
     */
    @Override
    public void onBackPressed() {
        if (AppUtils.isNetworkAvailable(getActivity()) &&
                interstitialAd.isAdLoaded() &&
                !interstitialAd.isAdInvalidated() && !adLoadFailed) {
            Logger.log("isFailedLoad", "isFailedLoad=" + adLoadFailed);
            exitAfterAd = true;
            Config.initialCount = 4;
            showInterstitialAd();

        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer_single_detail);

        // The "id" extra is the list position as a string, so "3" opens the fourth prayer. It
        // indexes the list loaded below, not a database id.
        String id = getIntent().getStringExtra("id");
        currentIndex = initialIndex = Integer.parseInt(id);

        // Order matters: the database must be open before getAllPrayers, and the views must exist
        // before showPrayer writes to them.
        initDatabase();
        initViews();
        loadBannerAd();

        // query the database for the list
        prayers.clear();
        prayers.addAll(dbHelper.getAllPrayers());


        // Prepares the opening prayer's track without starting it; playback waits for the play
        // button.
        showPrayer(initialIndex, false);

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite(currentIndex);
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Each step changes the size by 2 sp and saves it to PREF_TEXTSIZE, so the
                    // next opening starts there. From the default 16, seven taps reach 30 and the
                    // eighth shows the toast.
                    if (textSize < 30) {
                        int newSize = textSize + 2;
                        Prefs.setPreferenceInt(getActivity(), "PREF_TEXTSIZE", newSize);
                        lyricSongView.setTextSize(newSize);
                        textSize = newSize;
                    } else {
                        AppUtils.showToast(getActivity(), "No more zoom in available");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // From 16, three taps reach 10 and the fourth shows the toast.
                    if (textSize > 10) {
                        int newSize = textSize - 2;
                        Prefs.setPreferenceInt(getActivity(), "PREF_TEXTSIZE", newSize);
                        lyricSongView.setTextSize(newSize);
                        textSize = newSize;
                    } else {
                        AppUtils.showToast(getActivity(), "No more zoom out available");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Incremented first, then clamped: on the last prayer the index goes back to
                    // size-1, a toast shows, and nothing counts toward an ad. Otherwise the new
                    // prayer is shown with its track prepared, and the navigation counts toward
                    // the interstitial with exit turned off.
                    currentIndex++;
                    if (currentIndex > prayers.size() - 1) {
                        currentIndex = prayers.size() - 1;
                        AppUtils.showToast(getActivity(), "No more data available");
                    } else {
                        showPrayer(currentIndex, false);

                        exitAfterAd = false;
                        showInterstitialAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Mirrors next: below 0 the index resets to 0 with a toast and no ad counting.
                    currentIndex--;
                    if (currentIndex < 0) {
                        currentIndex = 0;
                        AppUtils.showToast(getActivity(), "No more data available");
                    } else {
                        showPrayer(currentIndex, false);
                        exitAfterAd = false;
                        showInterstitialAd();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Frees both ad objects before the activity goes away; any remaining player is released
        // after.
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
        releasePlayer();
    }

    @Override
    protected void onStop() {
        // Releasing on stop halts audio once the screen is hidden; coming back needs a tap on
        // play, which prepares the current prayer again.
        super.onStop();
        releasePlayer();
        Logger.log("onStop", "onStop");
    }
}
