/*
 * Gives every Robolectric test a shared local ApiServer and points HttpHost.host and a new NetApi
 * at it before each test. The server is started on a free port the first time it is needed and
 * then reused. Subclasses drive the app through static helpers. waitUntil advances the main
 * looper's clock in 100 ms steps while real time also passes, so results from worker threads can
 * post back; idle, tap and nextStarted are all built on it. agree and open set up the agreement
 * state and resumed activities.
 */
package com.fentaria.appyjjc;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import com.fentaria.appyjjc.app.App;
import com.fentaria.appyjjc.app.HttpHost;
import com.fentaria.appyjjc.base.NetApi;
import com.kingja.loadsir.core.LoadSir;
import com.library.net.manager.SpManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import api.ApiServer;

/** Runs each test against the API stand-in, with a fresh NetApi, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static and created lazily in startServer, so every test in a class reuses one server instead
     * of binding a new port each time.
     */
    protected static ApiServer server;

    /** Robolectric's MediaPlayer lacks a speed; this one keeps it (the player sets it once playing). */
    @Implements(MediaPlayer.class)
    public static class SpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at speed 1, so a read before any set returns a normal speed rather than nothing.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams p) {
            params = p;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick any free port; url() then reports whichever one it got.
        if (server == null) server = ApiServer.start(0);
        HttpHost.host = server.url();
        // A new NetApi each test keeps tokens and cached data set by an earlier test out of this
        // one.
        NetApi.NetApiHandler.instance = new NetApi();
        // earlier tests' activities are never destroyed: drop their EventBus subscriptions
        java.lang.reflect.Field subs = org.simple.eventbus.EventBus.class.getDeclaredField("subs");
        // Depends on the library keeping its subscriber list in a private List field named subs;
        // if that field is renamed, getDeclaredField throws here and every test fails in setup.
        subs.setAccessible(true);
        ((java.util.List<?>) subs.get(org.simple.eventbus.EventBus.getDefault())).clear();
    }

    protected static SharedPreferences prefs() {
        // The Robolectric application's default preferences, which the SpManager calls in tests
        // read and write.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Agreement stored and accepted; waits for the start-up work to set up LoadSir. */
    protected static void agree() {
        SpManager.saveAppAgreementState(prefs(), true);
        // Keeps the current default so the wait below can tell by identity that the start-up work
        // installed a new one.
        LoadSir before = LoadSir.getDefault();
        App.instance.onAppAgreementAgree();
        waitUntil("LoadSir", () -> LoadSir.getDefault() != before);
    }

    /** Runs the main looper, 100 ms of its clock a step, until the condition holds (10 s at most). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is in wall-clock time, not looper time, so it limits real waiting even
        // though the looper clock jumps 100 ms a pass.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting: " + what);
            // Moves the looper clock on and runs whatever came due; the short real sleep gives
            // network threads time to post their results before the condition is checked again.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers need not declare InterruptedException.
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until ms more of its clock have passed. */
    protected static void idle(long ms) {
        // SystemClock uptime is the clock idleMainLooper advances. For example, idle(600) ends
        // after about six 100 ms passes, however fast real time goes.
        long until = SystemClock.uptimeMillis() + ms;
        waitUntil(ms + " ms", () -> SystemClock.uptimeMillis() >= until);
    }

    /** Taps after 600 ms of clock, past OnClickListenerImpl's 500 ms double-tap guard. */
    protected static void tap(View v) {
        idle(600);
        v.performClick();
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda hand back what it found; getNextStartedActivity
        // consumes the intent it returns, so it is kept rather than read twice.
        Intent[] next = new Intent[1];
        waitUntil("an activity started by " + activity, () -> (next[0] = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * setup() takes the activity through create, start and resume to visible; nothing here
     * destroys it afterwards.
     */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
