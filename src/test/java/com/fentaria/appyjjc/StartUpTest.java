/*
 * Covers start-up work at the splash and the paths around it: the work triggered by the agreement,
 * a later start that has no dialog, the retry when the server is unreachable, the splash ad
 * countdown, clean-up of expired data, and the app's started-activity count. Before acting, the
 * tests clear or observe static state that the app fills in: TTAdSdk's sConfig, the ApiFactory
 * fields, HttpHost.host and a LiveEventBus observer. A value found afterwards can therefore only
 * come from the steps of that test.
 */
package com.fentaria.appyjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.lifecycle.Observer;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fentaria.appyjjc.activity.HomeActivity;
import com.fentaria.appyjjc.activity.MediationSplashActivity;
import com.fentaria.appyjjc.app.App;
import com.fentaria.appyjjc.app.AppTtController;
import com.fentaria.appyjjc.app.HttpHost;
import com.fentaria.appyjjc.bus.event.DJXStartEvent;
import com.fentaria.appyjjc.data.AppDatabaseKt;
import com.fentaria.appyjjc.dialog.NoticeDialog;
import com.fentaria.appyjjc.util.DeviceUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.kingja.loadsir.core.LoadSir;
import com.library.net.bean.AdConfigBean;
import com.library.net.http.ApiFactory;
import com.library.net.manager.SpManager;
import com.library.net.util.AdConfigUtils;
import com.library.net.util.AdUtils;
import com.library.net.view.CustomWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import api.ApiServer;

public class StartUpTest extends AppTestBase {

    /**
     * Reads a declared field of the given class from o, private fields included, by turning off
     * access checks; getDeclaredField does not search superclasses, so the name must be declared
     * on that exact class.
     */
    private static Object field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static MediationSplashActivity splash() {
        return Robolectric.buildActivity(MediationSplashActivity.class).setup().get();
    }

    /**
     * The first child of fmContent is taken as the ad once any child exists; the cast throws if
     * some other view is placed there first.
     */
    private static CustomWebView splashAd(MediationSplashActivity splash) {
        waitUntil("splash ad", () -> splash.mViewBinding.fmContent.getChildCount() > 0);
        return (CustomWebView) splash.mViewBinding.fmContent.getChildAt(0);
    }

    /**
     * Returns null when no start is queued; getNextStartedActivity also removes the intent it
     * returns, so a later call only sees starts made after this one.
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartAgreementRunsTheStartUpWork() throws Exception {
        // TTAdSdk's static sConfig is set to null through reflection, so the config read back
        // later must have been set during this test.
        Field tt = TTAdSdk.class.getDeclaredField("sConfig");
        tt.setAccessible(true);
        tt.set(null, null);
        // Both static request fields are emptied, so the equality checks after the click can only
        // pass if the agreement path fills them again.
        ApiFactory.packageName = ApiFactory.deviceIdOrMac = "";
        // The current default LoadSir is kept so the wait below can see it replaced by a new
        // instance.
        LoadSir loadSir = LoadSir.getDefault();
        List<DJXStartEvent> djx = new ArrayList<>();
        // A forever observer needs no lifecycle owner; it is removed after the first event arrives
        // so it does not outlive the test.
        Observer<DJXStartEvent> observer = djx::add;
        LiveEventBus.get(DJXStartEvent.class).observeForever(observer);

        MediationSplashActivity splash = splash();
        waitUntil("agreement", () -> splash.getSupportFragmentManager().findFragmentByTag("notice") != null);
        NoticeDialog notice = (NoticeDialog) splash.getSupportFragmentManager().findFragmentByTag("notice");
        assertEquals(splash.getString(R.string.home_agreement), notice.mtvNotice.getText().toString());
        assertNull(SpManager.getAdConfig(prefs()));
        notice.tv_sure.performClick();

        assertEquals(App.instance.getPackageName(), ApiFactory.packageName);
        assertEquals(DeviceUtils.getDeviceId(App.instance), ApiFactory.deviceIdOrMac);
        waitUntil("LoadSir set up", () -> LoadSir.getDefault() != loadSir);
        // The task config and the ad ids are read back through the app's own lookups, with the
        // movie player's banner slot as the sample key.
        waitUntil("task config and ids saved", () -> "1".equals(AdConfigUtils.getAdConfig(null, AdConfigUtils.BANNER, AdConfigUtils.MOVIE_PLAYER, SpManager.getConfig(prefs())))
                && "946000001".equals(AdUtils.getAdId(AdUtils.BANNER, AdUtils.MOVIE_PLAYER_BANNER_AD_ID, SpManager.getConfigIds(prefs()))));
        // The config is read only after the config wait; its private fields are compared through
        // the field helper.
        TTAdConfig config = (TTAdConfig) tt.get(null);
        assertEquals("5000001", field(TTAdConfig.class, config, "appId"));
        assertEquals("短剧视频", field(TTAdConfig.class, config, "appName"));
        assertTrue(field(TTAdConfig.class, config, "customController") instanceof AppTtController);
        waitUntil("DJXStartEvent", () -> !djx.isEmpty());
        LiveEventBus.get(DJXStartEvent.class).removeObserver(observer);
        // Only the first event's isSuccess is checked; any later events are ignored.
        assertTrue(djx.get(0).isSuccess);
    }

    @Test
    public void laterStartRunsTheStartUpWorkWithoutTheDialog() {
        // With the agreement already stored, App.onCreate is called again directly. Emptying
        // packageName first shows that this call fills it in without the dialog.
        SpManager.saveAppAgreementState(prefs(), true);
        ApiFactory.packageName = "";
        App.instance.onCreate();
        assertEquals(App.instance.getPackageName(), ApiFactory.packageName);

        MediationSplashActivity splash = splash();
        splashAd(splash);
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("notice"));
        // a disabled splash content is skipped: home at once
        AdConfigBean config = SpManager.getAdConfig(prefs());
        config.splashAdConfig.contents.get(0).enabled = false;
        // The changed config is passed straight to showSplashAd, so HomeActivity must already be
        // started when this call returns, with no wait.
        splash.showSplashAd(config);
        assertEquals(HomeActivity.class.getName(), started(splash));
    }

    @Test
    public void serverDownShowsNetCheckAndATapRetries() throws Exception {
        SpManager.saveAppAgreementState(prefs(), true);
        // A server is started and then stopped at once; its url and port are kept so that a new
        // server can later run on the same port and the retry reaches it with HttpHost.host
        // unchanged.
        ApiServer down = ApiServer.start(0);
        down.stop();
        HttpHost.host = down.url();
        MediationSplashActivity splash = splash();
        View netCheck = splash.mViewBinding.netCheck;
        waitUntil("netCheck", () -> netCheck.getVisibility() == View.VISIBLE);
        assertEquals(splash.getString(R.string.home_net_error), splash.mViewBinding.net.getText().toString());

        ApiServer up = ApiServer.start(down.port());
        try {
            netCheck.performClick();
            // The click hides the net-check view at once, before the retried request has finished.
            assertEquals(View.GONE, netCheck.getVisibility());
            splashAd(splash);
        } finally {
            up.stop();
        }
    }

    @Test
    public void splashAdCountsDownThenOpensHomeOnce() {
        SpManager.saveAppAgreementState(prefs(), true);
        MediationSplashActivity splash = splash();
        CustomWebView ad = splashAd(splash);
        assertEquals(View.VISIBLE, ad.mTimeView.getVisibility());
        assertEquals("6s", ad.mTimeView.getText().toString());
        // each tick waits for the label's relayout (a frame), so allow some drift
        ShadowLooper.idleMainLooper(5500, TimeUnit.MILLISECONDS);
        // Starting from 6s, 5.5 s of idle main-looper time brings the label to 1s after five
        // ticks, with no start yet; one more second ends the count and opens home.
        assertEquals("1s", ad.mTimeView.getText().toString());
        assertNull(started(splash));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
        // The one-element array lets the lambda count close calls. For the next 3 s, a listener
        // added after the countdown ended must not fire and no second start may appear, which
        // shows home opens only once.
        int[] closes = {0};
        ad.setOnCloseListener(v -> closes[0]++);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(started(splash));
        assertEquals("the countdown ended", 0, closes[0]);
    }

    @Test
    public void startUpCleanUpRemovesOnlyWhatExpired() throws Exception {
        // now is taken a single time so every timestamp below is measured from the same instant;
        // hour is day / 24, that is 3,600,000 ms.
        long now = System.currentTimeMillis(), day = TimeUnit.DAYS.toMillis(1), hour = day / 24;
        SQLiteDatabase db = AppDatabaseKt.getAppDb().getWritableDatabase();
        for (String table : new String[]{"cache", "searchBook", "source"}) db.delete(table, null, null);
        // One cache row has its third value an hour before now and the other an hour after;
        // clean-up must delete only the row with key 'old'.
        db.execSQL("INSERT INTO cache VALUES ('old', '', ?), ('new', '', ?)", new Object[]{now - hour, now + hour});
        // The searchBook rows are placed one hour either side of the one-day age, so only the row
        // older than a day is expected to go.
        db.execSQL("INSERT INTO searchBook VALUES ('old', ?), ('new', ?)", new Object[]{now - day - hour, now - day + hour});
        // Both source rows share sort value 1; the wait below ends when the count of distinct sort
        // values reaches 2, which is the sign that clean-up has run.
        db.execSQL("INSERT INTO source VALUES ('a', '', 1), ('b', '', 1)");
        String[] folders = {"backup", "book", "ruleData"};
        // Keep period in days for each folder. Each folder gets one file an hour past the limit
        // and one an hour inside it; for book that is now - 30 days - 1 h (old) and now - 30 days
        // + 1 h (fresh).
        int[] keepDays = {1, 30, 7};
        List<File> old = new ArrayList<>(), fresh = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File dir = new File(App.instance.getCacheDir(), folders[i]);
            dir.mkdirs();
            // sign takes only -1 and 1, giving files named f-1 (old) and f1 (fresh).
            for (int sign = -1; sign <= 1; sign += 2) {
                File f = new File(dir, "f" + sign);
                f.createNewFile();
                f.setLastModified(now - keepDays[i] * day + sign * hour);
                (sign < 0 ? old : fresh).add(f);
            }
        }

        // onAppAgreementAgree is called directly, so clean-up runs with no activity open.
        App.instance.onAppAgreementAgree();
        waitUntil("clean-up", () -> DatabaseUtils.longForQuery(db, "SELECT COUNT(DISTINCT sort) FROM source", null) == 2);
        assertEquals("new", DatabaseUtils.stringForQuery(db, "SELECT group_concat(`key`) FROM cache", null));
        assertEquals("new", DatabaseUtils.stringForQuery(db, "SELECT group_concat(name) FROM searchBook", null));
        for (File f : old) assertFalse(f.getPath(), f.exists());
        for (File f : fresh) assertTrue(f.getPath(), f.exists());
    }

    @Test
    public void webViewCloseWithoutListenerHidesTheView() {
        // A new view has no close listener, so a tap on close falls back to hiding the view
        // itself.
        CustomWebView view = new CustomWebView(App.instance);
        view.mCloseView.performClick();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void backgroundOnlyWhenNoActivityIsStarted() {
        // Stopping one of two started activities keeps the app in the foreground and stopping the
        // second sends it to the background. Starting the second again brings it back with a count
        // of 1, so the count tracks started activities, not created ones.
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).setup();
        a.pause().stop();
        assertFalse(App.instance.isBackground());
        b.pause().stop();
        assertTrue(App.instance.isBackground());
        b.start();
        assertFalse(App.instance.isBackground());
        assertEquals(1, App.instance.getActivityCount());
    }
}
