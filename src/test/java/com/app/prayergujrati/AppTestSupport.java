/*
 * Shared base for app tests that drive real activities under Robolectric. Before each test it
 * resets the static navigation counter and routes AsyncTask work to a paused executor, so
 * background jobs run only when a test calls background.runAll(). Each screen change is followed
 * by reading the intent an activity last started and building the target activity from it. The
 * open helpers chain these steps from launch through the list to a prayer.
 */
package com.app.prayergujrati;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.app.prayergujrati.util.Config;
import com.mishree.app.music.gujarati.prayer.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** Starts the app as the launcher does and walks it from screen to screen. */
public abstract class AppTestSupport {

    protected final Context context = RuntimeEnvironment.getApplication();
    protected PausedExecutorService background;

    @Before
    public void setUpApp() {
        // Config.initialCount is static and would otherwise carry counts from one test into the
        // next.
        Config.initialCount = 0;
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void tearDownApp() {
        // Drops queued background jobs so none runs after the test.
        background.shutdownNow();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Advances the main looper clock by millis, running the messages that fall due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void offline() {
        // A null active network makes AppUtils.isNetworkAvailable return false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** The launcher's intent for this package, started as its activity. */
    protected ActivityController<DashBoardActivity> launch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails fast if the manifest's launcher entry points at another activity.
        if (!DashBoardActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the launcher starts " + intent.getComponent());
        }
        return Robolectric.buildActivity(DashBoardActivity.class, intent).setup();
    }

    /** A first start of the dashboard with its background copy run to the end. */
    protected DashBoardActivity launchAndExtract() {
        DashBoardActivity dashboard = launch().get();
        // Runs the background work queued by the start, then idles the main looper so results
        // posted back are handled.
        background.runAll();
        idle();
        return dashboard;
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(from, type).get();
    }

    protected static void clickRow(ListView list, int position) {
        // Builds the row through the adapter and fires the item click with the position as id,
        // reaching the list's listener without a layout pass.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Dashboard, then Start. */
    protected static PrayerListActivity openList(DashBoardActivity dashboard) {
        dashboard.findViewById(R.id.frm_Start).performClick();
        return follow(dashboard, PrayerListActivity.class);
    }

    /** Dashboard, Start, the list, then a tap on the row. */
    protected ActivityController<PrayerDetailActivity> startPrayer(int position) {
        PrayerListActivity list = openList(launchAndExtract());
        clickRow((ListView) list.findViewById(R.id.list), position);
        return start(list, PrayerDetailActivity.class);
    }

    protected PrayerDetailActivity openPrayer(int position) {
        return startPrayer(position).get();
    }
}
