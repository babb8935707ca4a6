/*
 * Shows one favorite prayer at a time with its title, text in one of two languages, a favorite
 * toggle, share, text zoom and an audio player whose seek bar follows playback in whole seconds.
 * onCreate opens the database, binds views, starts banner and interstitial ads, loads every
 * favorite into favList and then shows the entry at the index passed in the "id" extra. Next and
 * previous move currentIndex, rebuild the player for that entry and may show an interstitial ad.
 * Playback state lives in mediaPlayer, handler and progressRunnable, and stopAudio is the one
 * place that releases the player and stops the seek-bar updates.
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

public class FavPrayerDetailActivity extends BaseActivity {

    private TextView lyricTitleView;
    private TextView lyricSongView;
    private ImageView favButton;
    private ImageView shareButton;
    private ImageView plusButton;
    private ImageView minusButton;
    private ImageView nextButton;
    private ImageView prevButton;
    private ImageView playButton;
    private FrameLayout hindiTab;
    private FrameLayout englishTab;
    private SeekBar seekBar;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private ProgressDialog progressDialog;
    private Handler handler;
    private PrayerDatabase favDb;
    /**
     * Index from the launching intent, used only for the first entry shown.
     */
    private int initialIndex;
    /**
     * Favorites loaded once in onCreate, with no reload, so an entry unmarked here stays in the
     * list until the screen is reopened.
     */
    private ArrayList<PrayerItem> favList = new ArrayList<>();
    /**
     * Index into favList of the entry on screen, kept between 0 and favList.size() - 1 by the next
     * and previous buttons.
     */
    private int currentIndex;
    private String audioFileName;

    private MediaPlayer mediaPlayer;
    /**
     * Lyric text size in sp, kept between 10 and 30 by the zoom buttons and saved under
     * PREF_TEXTSIZE.
     */
    private int textSize;
    /**
     * Last read playback position in whole seconds, matching the seek bar's units.
     */
    private double playbackSeconds = 0;
    /**
     * True shows getDescription text on the first tab, false shows getContent text on the second.
     */
    private boolean showHindi = true;
    private String tag = FavPrayerDetailActivity.class.getSimpleName();
    /**
     * Set when the interstitial reports an error, which blocks showing it until a later callback
     * clears the flag.
     */
    private Boolean adFailed = false;
    /**
     * Set by the back button so that a dismissed interstitial, or one that is not ready, finishes
     * the screen instead of loading another ad.
     */
    private Boolean exitRequested = false;

    /**
     * Opens or copies the prayer database into favDb, printing failures; favDb must be set before
     * onCreate reads the favorites.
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

    /**
     * Flips the entry's favorite flag between "0" and "1" and writes the new value to the
     * database, the in-memory item and the heart icon so all three agree. The entry stays in
     * favList either way.
     */
    private void toggleFavorite(int index) {
        try {
            if (favList.get(index).getFavorite().equals("0")) {

                favButton.setImageResource(R.drawable.ic_favorite_fill_white);
                favDb.updateFavorite(favList.get(index).getId(), "1");
                favList.get(index).setFavorite("1");

            } else {

                favButton.setImageResource(R.drawable.ic_favorite_empty_white);
                favDb.updateFavorite(favList.get(index).getId(), "0");
                favList.get(index).setFavorite("0");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views, applies the saved text size and wires the tab, play, seek-bar and share
     * listeners; it must run before showPrayer because that method writes to these views.
     */
    private void initViews() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait while loading Ads...");

        lyricTitleView = findViewById(R.id.lyric_title);
        lyricSongView = findViewById(R.id.lyricsong);
        plusButton = findViewById(R.id.plus);
        minusButton = findViewById(R.id.minus);
        nextButton = findViewById(R.id.next);
        prevButton = findViewById(R.id.prev);
        favButton = findViewById(R.id.img_fav);
        shareButton = findViewById(R.id.share);
        playButton = findViewById(R.id.img_play);
        seekBar = findViewById(R.id.seekBar);
        hindiTab = findViewById(R.id.frm_tab_Hindi);
        englishTab = findViewById(R.id.frm_tab_Eng);


        favButton.setImageResource(R.drawable.ic_favorite_empty_white);

        // Falls back to 16 when no size has been saved yet.
        textSize = Prefs.getPreferenceInt(this, "PREF_TEXTSIZE", 16);
        lyricSongView.setTextSize(textSize);

        // This handler drives progressRunnable; stopAudio removes the runnable from it.
        handler = new Handler();


        hindiTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHindi = true;
                // Passing true only swaps the text, so the audio already playing keeps going.
                showPrayer(currentIndex, true);
            }
        });

        englishTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHindi = false;
                showPrayer(currentIndex, true);
            }
        });

        // Toggles between pause and play. When no player exists, for example after onStop released
        // it, one is built for the current entry first.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer == null) {
                    startAudio(currentIndex);
                }

                try {
                    if (mediaPlayer.isPlaying()) {
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                            playButton.setImageResource(R.drawable.ic_media_play);
                        }
                    } else {

                        playAudio();
                        playButton.setImageResource(R.drawable.ic_media_pause);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                try {
                    if (mediaPlayer != null && fromUser) {
                        // The bar counts seconds and seekTo takes milliseconds, so progress 42
                        // seeks to 42000 ms; only user drags seek, so the runnable's own updates
                        // do not loop back into the player.
                        mediaPlayer.seekTo(progress * 1000);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always shares the getDescription text, whichever language tab is selected.
                AppUtils.shareText(FavPrayerDetailActivity.this, favList.get(currentIndex).getDescription());
            }
        });


    }

    /**
     * Reposts itself every 1000 ms and moves the bar to the position in whole seconds, for example
     * 65432 ms becomes 65. Pausing does not remove it, so while paused the bar holds its place;
     * only stopAudio cancels it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            try {
                playbackSeconds = mediaPlayer.getCurrentPosition() / 1000;
                seekBar.setProgress((int) playbackSeconds);
                handler.postDelayed(this, 1000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sets the heart icon from the stored flag: "0" shows empty and any other value shows filled.
     */
    private void updateFavIcon(int index) {

        try {
            if (favList.get(index).getFavorite().equals("0")) {
                favButton.setImageResource(R.drawable.ic_favorite_empty_white);
            } else {
                favButton.setImageResource(R.drawable.ic_favorite_fill_white);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the interstitial on every fifth call that finds an ad ready, using the shared
     * Config.initialCount; calls where the count is not a multiple of 5 do nothing. When no usable
     * ad is ready, it finishes the screen if back was pressed and otherwise starts loading one.
     */
    private void showInterstitialThenNext() {
        try {

            if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adFailed) {

                Config.initialCount++;
                // For example, counts 1 to 4 skip the ad and count 5 shows it.
                if (Config.initialCount % 5 == 0) {

                    // Audio is stopped so it does not play under the full-screen ad.
                    stopAudio();

                    progressDialog.setMessage("Please wait while load Advt...");
                    progressDialog.show();

                    // Show the interstitial after a short delay
                    Handler handler = new Handler();
                    // The progress dialog stays up for 500 ms before the ad is shown and is
                    // dismissed just before showing it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            interstitialAd.show();
                        }
                    }, 500);
                }

            } else {
                if (exitRequested) {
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
     * Loads a new interstitial only when none is loaded or the loaded one has been invalidated, so
     * a ready ad is not replaced.
     */
    private void loadInterstitialAd() {
        try {

            if (!interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()) {

                InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial ad displayed callback
                                Logger.log(tag, "Interstitial ad displayed.");
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Each success callback clears adFailed so the next ready ad can
                                // be shown.
                                adFailed = false;
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Interstitial dismissed callback
                                Logger.log(tag, "Interstitial ad dismissed.");
                                adFailed = false;

                                // After a back-press ad the screen closes; after a navigation ad
                                // the next ad starts loading at once.
                                if (exitRequested) {
                                    finish();
                                } else {
                                    loadInterstitialAd();
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                                Logger.log(tag, "Interstitial ad onError." + adError.getErrorMessage());
                                // Blocks showInterstitialThenNext and the ad route in
                                // onBackPressed until a later load succeeds.
                                adFailed = true;
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Interstitial ad is loaded and ready to be displayed
                                Logger.log(tag, "Interstitial ad is loaded and ready to be displayed!");
                                Logger.log("Int ADVT", "onAdLoaded()");
                                adFailed = false;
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
                                adFailed = false;
                            }
                        }).withCacheFlags(EnumSet.of(CacheFlag.VIDEO)).build();

                interstitialAd.loadAd(loadAdConfig);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the title and lyric text for the entry and marks the chosen tab. Unless doNotPrepare
     * is set, it also replaces the audio player with one for this entry, then refreshes the heart
     * icon.
     */
    private void showPrayer(int index, boolean doNotPrepare) {
        try {
            lyricTitleView.setText(favList.get(index).getTitle());

            if (showHindi) {
                lyricSongView.setText(favList.get(index).getDescription());
                hindiTab.setBackgroundResource(R.drawable.tab_selected);
                englishTab.setBackgroundResource(R.drawable.tab_unselected);
            } else {
                lyricSongView.setText(favList.get(index).getContent());
                hindiTab.setBackgroundResource(R.drawable.tab_unselected);
                englishTab.setBackgroundResource(R.drawable.tab_selected);
            }

            // doNotPrepare is true for tab switches. Only the text changes and the current audio
            // keeps playing.
            if (!doNotPrepare) {
                startAudio(index);
            }

            updateFavIcon(index);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests a banner into the R.id.layout container when the network is available and hides the
     * container otherwise. Either way it ends by creating and loading the interstitial, so
     * interstitialAd is set before the back or navigation buttons use it.
     */
    private void loadBannerAd() {
        try {
            adView = new AdView(this, getString(R.string.banner_ad_unit_id_2), AdSize.BANNER_HEIGHT_50);
            AdSettings.addTestDevice(getString(R.string.test_id));

            final LinearLayout adContainer = findViewById(R.id.layout);

            if (AppUtils.isNetworkAvailable(this)) {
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
                                        // The container is emptied before the banner is added, so
                                        // a second load does not add the view twice.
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

            reloadInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys any existing interstitial, then creates a new one for the second interstitial unit
     * and starts loading it.
     */
    private void reloadInterstitialAd() {
        // Create a InterstitialAd instance.
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        interstitialAd = new InterstitialAd(this, getString(R.string.int_ad_unit_id_2));
        loadInterstitialAd();

    }

    /**
     * Resolves the entry's mp3 name to a raw resource id by name, releases the old player and
     * creates a new one. The new player is not started, so the icon goes back to play.
     */
    protected void startAudio(int index) {

        try {

            audioFileName = favList.get(index).getMp3();
            final int audioResId = getResources().getIdentifier("raw/" + audioFileName, null, getPackageName());

            stopAudio();

            mediaPlayer = MediaPlayer.create(this, audioResId);
            playButton.setImageResource(R.drawable.ic_media_play);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts or resumes playback, sets the bar's maximum to the length in whole seconds, for
     * example a 185400 ms track gives 185, and starts the one-second progress updates.
     */
    protected void playAudio() {
        try {

            mediaPlayer.start();
            playbackSeconds = mediaPlayer.getCurrentPosition() / 1000;
            seekBar.setMax(mediaPlayer.getDuration() / 1000);
            seekBar.setProgress((int) playbackSeconds);
            handler.postDelayed(progressRunnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the player, then resets the bar and cancels progress updates. It only
     * acts when a player exists, so it can be called repeatedly and before any audio has been
     * created.
     */
    protected void stopAudio() {
        try {
            if (mediaPlayer != null) {

                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;

                seekBar.setProgress(0);
                if (handler != null) {
                    handler.removeCallbacks(progressRunnable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When the network is available and an ad is ready, back shows the interstitial and the screen
     * finishes when the ad is dismissed; otherwise it finishes at once.
     */
    @Override
    public void onBackPressed() {
        if (AppUtils.isNetworkAvailable(this) && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adFailed) {
            Logger.log("isFailedLoad", "isFailedLoad=" + adFailed);
            exitRequested = true;
            // Setting 4 makes the increment in showInterstitialThenNext reach 5, so the ad is
            // shown on this press whatever the earlier count was.
            Config.initialCount = 4;
            showInterstitialThenNext();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_prayer_detail);

        // The "id" extra is a decimal string that is parsed here and used as an index into
        // favList.
        initialIndex = Integer.parseInt(getIntent().getStringExtra("id"));
        currentIndex = initialIndex;

        // The order matters: the database must be open before favorites are read, and the views
        // must be bound before showPrayer writes to them.
        initDatabase();
        initViews();
        loadBannerAd();

        favList.clear();
        favList.addAll(favDb.getFavorites(null));

        // Passing false builds the audio player for the first entry without starting it.
        showPrayer(initialIndex, false);

        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite(currentIndex);
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Grows the text by 2 sp until 30; from the default of 16, seven presses reach
                    // 30 and the next press shows the toast.
                    if (textSize < 30) {
                        textSize = textSize + 2;
                        Prefs.setPreferenceInt(FavPrayerDetailActivity.this, "PREF_TEXTSIZE", textSize);
                        lyricSongView.setTextSize(textSize);
                    } else {
                        AppUtils.showToast(FavPrayerDetailActivity.this, "No more zoom in available");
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

                    // Shrinks the text by 2 sp down to 10; from 16, three presses reach 10.
                    if (textSize > 10) {
                        textSize = textSize - 2;
                        Prefs.setPreferenceInt(FavPrayerDetailActivity.this, "PREF_TEXTSIZE", textSize);
                        lyricSongView.setTextSize(textSize);
                    } else {
                        AppUtils.showToast(FavPrayerDetailActivity.this, "No more zoom out available");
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
                    // Moving past the last entry puts the index back on the last one and shows a
                    // toast, without reloading the current entry or counting toward an ad.
                    currentIndex = currentIndex + 1;
                    if (currentIndex > favList.size() - 1) {
                        currentIndex = favList.size() - 1;
                        AppUtils.showToast(FavPrayerDetailActivity.this, "No more data available");
                    } else {
                        showPrayer(currentIndex, false);
                        // Cleared so that dismissing an ad shown here loads another ad instead of
                        // closing the screen.
                        exitRequested = false;
                        showInterstitialThenNext();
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
                    // Moving before the first entry puts the index back at 0 and shows a toast,
                    // without reloading the current entry or counting toward an ad.
                    currentIndex = currentIndex - 1;
                    if (currentIndex < 0) {
                        currentIndex = 0;
                        AppUtils.showToast(FavPrayerDetailActivity.this, "No more data available");
                    } else {
                        showPrayer(currentIndex, false);
                        exitRequested = false;
                        showInterstitialThenNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Destroys both ads and releases the audio player before the activity is torn down, each step
     * in its own try so one failure does not skip the rest.
     */
    @Override
    protected void onDestroy() {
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

        try {
            stopAudio();

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();

    }

    /**
     * Playback stops whenever the screen is no longer visible; the play button later builds a new
     * player because stopAudio cleared the reference.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopAudio();
        Logger.log("onStop", "onStop");
    }
}
