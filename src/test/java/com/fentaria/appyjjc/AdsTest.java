/*
 * Runs the app under Robolectric and checks ad behaviour end to end: the feed banner on the mine
 * tab and the video detail page, the full-screen and reward ads on the recommend tab, the pre-roll
 * reward overlay in the player, and the pure slot and id lookups. Each flow test first calls
 * start, which passes the agreement and the splash so the slot config and ids get stored; setSlot
 * then rewrites stored values to switch slots mid-test. Waits use waitUntil for a condition and
 * idle for a fixed period.
 */
package com.fentaria.appyjjc;

import static com.library.net.util.AdConfigUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fentaria.appyjjc.activity.HomeActivity;
import com.fentaria.appyjjc.activity.MediationSplashActivity;
import com.fentaria.appyjjc.activity.VideoDetailActivity;
import com.fentaria.appyjjc.app.App;
import com.fentaria.appyjjc.base.NetApi;
import com.fentaria.appyjjc.fragment.MineFragment;
import com.fentaria.appyjjc.fragment.recommend.RecommendFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.library.net.bean.TaskConfigBean;
import com.library.net.bean.TaskIdsBack;
import com.library.net.bean.UserInfoBean;
import com.library.net.manager.SpManager;
import com.library.net.util.AdUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import xyz.doikki.videoplayer.player.VideoView;

import java.util.List;
import java.util.Map;

/**
 * Installs the base class's SpeedMediaPlayer shadow for every test in this class.
 */
@Config(shadows = AppTestBase.SpeedMediaPlayer.class)
public class AdsTest extends AppTestBase {
    /** Agreement stored; the splash fetches the ad config, slot config and ids; returns the home intent. */
    private static Intent start() {
        // Stores the agreement and notifies the app before the splash is built.
        SpManager.saveAppAgreementState(prefs(), true);
        App.instance.onAppAgreementAgree();
        // nextStarted returns the intent the splash starts, and start hands it back so callers can
        // open HomeActivity with it.
        Intent home = nextStarted(Robolectric.buildActivity(MediationSplashActivity.class).setup().get());
        // The splash's fetches finish later, so start polls until both the slot config and the ids
        // read non-null from prefs.
        waitUntil("slots stored", () -> SpManager.getConfig(prefs()) != null && SpManager.getConfigIds(prefs()) != null);
        return home;
    }

    /**
     * Sets the value on every item of that type, on all pages at once. A config must already be
     * stored, so setSlot only works after start.
     */
    private static void setSlot(String type, String value) {
        TaskConfigBean config = SpManager.getConfig(prefs());
        for (TaskConfigBean.Item item : config.configs) if (type.equals(item.type)) item.value = value;
        SpManager.saveConfig(prefs(), config);
    }

    @Test
    public void feedBannerShowsClosesAndLoadsAgainOnMineTabAndVideoDetail() {
        HomeActivity home = open(HomeActivity.class, start());
        tap(home.mViewBinding.tab4);
        // fragments[3] belongs to tab4, the fourth tab.
        MineFragment mine = (MineFragment) home.fragments[3];
        waitUntil("mine banner", () -> mine.mViewBinding != null && mine.mViewBinding.rlBanner.getVisibility() == View.VISIBLE);
        // Exactly one ad view is placed in content.
        assertEquals(1, mine.mViewBinding.content.getChildCount());
        tap(mine.mViewBinding.ivClosead);
        assertEquals(View.GONE, mine.mViewBinding.rlBanner.getVisibility());
        // Leaving the tab and entering it again requests the banner once more.
        tap(home.mViewBinding.tab1);
        tap(home.mViewBinding.tab4);
        waitUntil("banner asked again", () -> mine.mViewBinding.rlBanner.getVisibility() == View.VISIBLE);
        // the express view's dislike
        ((ViewGroup) mine.mViewBinding.content.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(View.GONE, mine.mViewBinding.rlBanner.getVisibility());
        // The dislike removes the ad view as well as hiding the row.
        assertEquals(0, mine.mViewBinding.content.getChildCount());
        // Turns BANNER off on every page; after the next tab switch the row must stay hidden and
        // content empty.
        setSlot(BANNER, "-1");
        tap(home.mViewBinding.tab1);
        tap(home.mViewBinding.tab4);
        // A fixed idle is used because the check is that nothing appears within a second.
        idle(1000);
        assertEquals(View.GONE, mine.mViewBinding.rlBanner.getVisibility());
        assertEquals(0, mine.mViewBinding.content.getChildCount());

        setSlot(BANNER, "1");
        // The ad request is started and the fragment removed at once, so the load ends with no
        // fragment attached; the detail page afterwards must still work.
        mine.setFlowAd(); // and the tab is gone before the ad has loaded
        home.getSupportFragmentManager().beginTransaction().remove(mine).commitNow();
        idle(1000);
        VideoDetailActivity detail = open(VideoDetailActivity.class, new Intent().putExtra("vid", 101).putExtra("movieType", "M1"));
        // The detail banner is awaited by child count, then checked visible and closed.
        waitUntil("detail banner", () -> detail.mViewBinding.content.getChildCount() == 1);
        assertEquals(View.VISIBLE, detail.mViewBinding.rlBanner.getVisibility());
        tap(detail.mViewBinding.ivClosead);
        assertEquals(View.GONE, detail.mViewBinding.rlBanner.getVisibility());
    }

    @Test
    public void recommendTabShowsFullScreenAdAndRewardStartsSixAdFreeHours() {
        Intent intent = start();
        RecommendFragment rec = open(HomeActivity.class, intent).recommendFragment;
        // Waits for the log line the fragment writes under its TAG when the full-screen ad closes.
        waitUntil("full-screen ad shown and closed", () -> ShadowLog.getLogsForTag(rec.TAG).stream()
                .anyMatch(l -> "InterstitialFull onAdClose".equals(l.msg)));
        // Before any reward, tvSd is shown in gray.
        assertEquals(rec.getResources().getColor(R.color.gray), rec.mViewBinding.tvSd.getCurrentTextColor());

        tap(rec.mViewBinding.filter);
        // Tapping filter runs the reward ad, whose reward writes free_end_time.
        waitUntil("reward", () -> prefs().getLong("free_end_time", 0) > 0);
        long left = prefs().getLong("free_end_time", 0) - System.currentTimeMillis();
        // left must fall within one minute under six hours: 21540000 < left <= 21600000 ms.
        assertTrue(left > 6 * 3600 * 1000L - 60000 && left <= 6 * 3600 * 1000L);
        int green = rec.getResources().getColor(R.color.md_green_300);
        assertEquals(green, rec.mViewBinding.tvSd.getCurrentTextColor());
        assertEquals("您已获得免广告6小时", ShadowToast.getTextOfLatestToast());

        // next load within the window: green label, no full-screen ad
        RecommendFragment again = open(HomeActivity.class, intent).recommendFragment;
        // In a new HomeActivity inside the window, once the tabs have loaded no full-screen ad
        // object has been created.
        waitUntil("recommend tabs", () -> again.mViewBinding.tabLayout.getTabCount() > 1);
        assertNull(again.mTTFullScreenVideoAd);
        assertEquals(green, again.mViewBinding.tvSd.getCurrentTextColor());

        // a reward slot without code id fails to load
        TaskIdsBack ids = SpManager.getConfigIds(prefs());
        // Removing every SHORT_INSERT id makes AdUtils.getAdId answer "" for that type, so the
        // next filter tap cannot load an ad.
        ids.ids.removeIf(i -> AdUtils.SHORT_INSERT.equals(i.type));
        SpManager.saveConfigIds(prefs(), ids);
        tap(again.mViewBinding.filter);
        waitUntil("error toast", () -> "获取广告失败！请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void preRollWaitsBehindWatchAdViewUntilAValidReward() {
        start();
        // Logs in through the real ApiService; blockingFirst waits on this thread for the answer.
        String token = NetApi.get().getApiService().accountLogin("demo", "123456").blockingFirst().getData().token;
        SpManager.saveLoginHeaderToken(prefs(), token);
        // The token is stored and set as the header, so watchAd is reported for this user.
        NetApi.get().setApiHeadreToken(token);
        // Reads the user's adReports list from the server's session map by token; the list grows
        // as watchAd calls arrive.
        List<JsonObject> reports = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ((Map<?, ?>) ReflectionHelpers.getField(server, "sessions")).get(token), "user"), "adReports");
        // The current count lets the test wait for the new report.
        int before = reports.size();
        SpManager.savePlayerFactory(prefs(), 1);
        // Every source gets a 60000 ms duration and a 10 ms prepare delay.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(60000, 10));

        ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra("vid", 101).putExtra("movieType", "M1")).setup();
        VideoDetailActivity a = c.get();
        waitUntil("overlay", () -> a.watchAdView != null);
        assertEquals(View.VISIBLE, a.watchAdView.getVisibility());
        idle(1000);
        // The player stays idle while the overlay is up.
        assertEquals(VideoView.STATE_IDLE, a.mViewBinding.player.getCurrentPlayState());

        // closed without reward: the overlay stays
        a.initListeners();
        // onAdClose is invoked directly to simulate closing the ad without a reward.
        a.mRewardVideoAdInteractionListener.onAdClose();
        assertEquals(View.VISIBLE, a.watchAdView.getVisibility());

        // Tapping tv_watch_ad runs the reward flow to its end.
        tap(a.watchAdView.findViewById(R.id.tv_watch_ad));
        waitUntil("overlay removed", () -> a.watchAdView == null);
        assertEquals("奖励已领取", ShadowToast.getTextOfLatestToast());
        // movie_ad_time must have been written within the last minute.
        assertTrue(System.currentTimeMillis() - MMKV.defaultMMKV().getLong("movie_ad_time", 0) < 60000);
        waitUntil("playing", () -> a.mViewBinding.player.getCurrentPlayState() == VideoView.STATE_PLAYING);
        waitUntil("watchAd report", () -> reports.size() > before);
        JsonObject report = reports.get(reports.size() - 1);
        // The report carries the reward slot's config id, its code id and userAction 0.
        assertEquals("cfg_reward", report.get("adConfigId").getAsString());
        assertEquals("946000002", report.get("adId").getAsString());
        assertEquals(0, report.get("userAction").getAsInt());

        // an ad due again: a resume stays paused
        MMKV.defaultMMKV().putLong("movie_ad_time", 0);
        c.pause().resume();
        idle(500);
        assertEquals(VideoView.STATE_PAUSED, a.mViewBinding.player.getCurrentPlayState());
        // A fresh time lets resume play immediately, with no idle needed.
        MMKV.defaultMMKV().putLong("movie_ad_time", System.currentTimeMillis());
        c.pause().resume();
        assertEquals(VideoView.STATE_PLAYING, a.mViewBinding.player.getCurrentPlayState());
    }

    @Test
    public void slotRulesMissingSlotVipAndValues() {
        // Three items: the banner on movie_player is on, the reward on player_before has 30, and
        // the banner on player_before has no value.
        TaskConfigBean config = new Gson().fromJson("{configs:[{id:'b',type:'banner',page:'movie_player',value:'1'},"
                + "{id:'r',type:'movie_excitation',page:'player_before',value:'30'},{id:'n',type:'banner',page:'player_before'}]}", TaskConfigBean.class);
        UserInfoBean user = new UserInfoBean();
        UserInfoBean vip = new UserInfoBean();
        vip.isVip = 1;
        // These asserts cover an ordinary user, a null user, a VIP, a slot with no item, an item
        // with no value and a null config.
        assertEquals("1", getAdConfig(user, BANNER, MOVIE_PLAYER, config));
        assertEquals("30", getAdConfig(null, MOVIE_EXCITATION, PLAYER_B, config));
        assertEquals("-1", getAdConfig(vip, BANNER, MOVIE_PLAYER, config));
        assertEquals("-1", getAdConfig(user, MOVIE_EXCITATION, MOVIE_PLAYER, config));
        assertEquals("-1", getAdConfig(user, BANNER, PLAYER_B, config));
        assertEquals("-1", getAdConfig(user, BANNER, MOVIE_PLAYER, null));
        // The config id ignores VIP status.
        assertEquals("r", getVideoUserPageId(vip, MOVIE_EXCITATION, PLAYER_B, config));
        assertEquals("", getVideoUserPageId(user, MOVIE_EXCITATION, MOVIE_PLAYER, config));

        // The second item lacks adId, so it gives "" just as an unlisted page or null ids do.
        TaskIdsBack ids = new Gson().fromJson("{ids:[{type:'banner',pageId:'movie_player_banner',adId:'7'},"
                + "{type:'app_insert',pageId:'start_up_insert'}]}", TaskIdsBack.class);
        assertEquals("7", AdUtils.getAdId(AdUtils.BANNER, AdUtils.MOVIE_PLAYER_BANNER_AD_ID, ids));
        assertEquals("", AdUtils.getAdId(AdUtils.APP_INSERT, AdUtils.START_UP_INSERT_ID, ids));
        assertEquals("", AdUtils.getAdId(AdUtils.APP_INSERT, AdUtils.PLATER_STOP_INSERT_ID, ids));
        assertEquals("", AdUtils.getAdId(AdUtils.BANNER, AdUtils.MOVIE_PLAYER_BANNER_AD_ID, null));
    }
}
