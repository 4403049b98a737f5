/*
 * Exercises the home screen against the local ApiServer. The flows covered are the real start
 * through the splash screen, tab switching, platform data stored on open, the welfare countdown
 * and its box screen, and double back to exit. The recommend sections, its error page and retry,
 * rotating hot words with search, and the avatar pick and crop started from settings are covered
 * too. home() drives the real start path, and recommend() waits until there is one tab per loaded
 * title before a test touches tabs or pages. Expected values such as three sections, two movie
 * cards and id 101 come from what the server returns.
 */
package com.fentaria.appyjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaria.appyjjc.activity.HomeActivity;
import com.fentaria.appyjjc.activity.MediationSplashActivity;
import com.fentaria.appyjjc.activity.MoneyActivity;
import com.fentaria.appyjjc.activity.NewLoginPhoneActivity;
import com.fentaria.appyjjc.activity.SearchActivity;
import com.fentaria.appyjjc.activity.SettingActivity;
import com.fentaria.appyjjc.activity.VideoDetailActivity;
import com.fentaria.appyjjc.app.App;
import com.fentaria.appyjjc.app.HttpHost;
import com.fentaria.appyjjc.base.ErrorCallback;
import com.fentaria.appyjjc.base.NetApi;
import com.fentaria.appyjjc.fragment.recommend.HomeCheckFragment;
import com.fentaria.appyjjc.fragment.recommend.HomeRecommendFragment;
import com.fentaria.appyjjc.fragment.recommend.RecommendFragment;
import com.library.net.bean.AdConfigBean;
import com.library.net.http.ApiService;
import com.library.net.manager.SpManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class HomeTest extends AppTestBase {

    /** Agreement stored; the real start opens the home screen. */
    private static HomeActivity home() {
        // The agreement must be stored and accepted before the splash opens; the intent the splash
        // then starts is what gets opened as the home screen.
        SpManager.saveAppAgreementState(prefs(), true);
        App.instance.onAppAgreementAgree();
        return open(HomeActivity.class, nextStarted(open(MediationSplashActivity.class, null)));
    }

    /** Logs in as a fresh visitor (userType 0) or the demo account, as the login screens store it. */
    private static void login(boolean guest) {
        ApiService api = NetApi.get().getApiService();
        // blockingFirst runs the request on the test thread and takes its first result; guest
        // chooses the visitor endpoint over the demo account login.
        String token = (guest ? api.getVisitorInfo() : api.accountLogin("demo", "123456")).blockingFirst().getData().token;
        SpManager.saveLoginHeaderToken(prefs(), token);
        // Also set on the live NetApi, so requests from the current instance carry the token, not
        // only those that read it from preferences.
        NetApi.get().setApiHeadreToken(token);
    }

    private static RecommendFragment recommend(HomeActivity home) {
        RecommendFragment rf = home.recommendFragment;
        // Both checks are needed: titles arrive from the network before the tab layout is filled,
        // and indexing tabs or pages earlier could go out of range.
        waitUntil("recommend tabs", () -> rf.tabTitles != null && rf.mViewBinding.tabLayout.getTabCount() == rf.tabTitles.length);
        return rf;
    }

    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder[] h = new RecyclerView.ViewHolder[1];
        // findViewHolderForAdapterPosition stays null until the list has laid that row out, so it
        // is polled.
        waitUntil("row " + position, () -> (h[0] = rv.findViewHolderForAdapterPosition(position)) != null);
        return h[0];
    }

    private static void assertStarted(Class<?> cls, Intent intent) {
        // The started intent names its target by component, so class names are compared.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void tabsSwitchFragmentsAndTheSelectedTabIgnoresTaps() {
        HomeActivity home = home();
        // tap waits 600 ms of looper time first, so successive taps clear the double-tap guard.
        tap(home.mViewBinding.tab2);
        waitUntil("collect shown", () -> home.fragments[1].isAdded());
        assertTrue(home.mViewBinding.tab2.getSelectStatus());
        assertFalse(home.mViewBinding.tab1.getSelectStatus());
        assertTrue(home.fragments[0].isHidden());
        tap(home.mViewBinding.tab2);
        // executePendingTransactions returns false when nothing was queued, which shows the second
        // tap on the already selected tab committed no fragment change.
        assertFalse("no transaction for the selected tab", home.getSupportFragmentManager().executePendingTransactions());
        tap(home.mViewBinding.tab1);
        waitUntil("recommend back", () -> !home.fragments[0].isHidden() && home.fragments[1].isHidden());
        assertEquals(home.fragments[0], home.currentFragment);

        // no custom tab name stored: tab 3 keeps its own label
        AdConfigBean config = SpManager.getAdConfig(prefs());
        config.customTab.tabName = "";
        SpManager.saveAdConfig(prefs(), config);
        // A new HomeActivity is opened so its creation reads the config just saved with the empty
        // name.
        assertEquals("排行", open(HomeActivity.class, null).mViewBinding.tab3.tvName.getText().toString());
    }

    @Test
    public void openStoresShortDramaTypeAndPlatformInfoAndShowsTheLogo() {
        HomeActivity home = home();
        // Polled because these values are written by the asynchronous platform request after the
        // screen opens.
        waitUntil("type id", () -> "M14".equals(SpManager.getTypeId(prefs())));
        waitUntil("filing", () -> "备案号：本地演示环境".equals(SpManager.getFiling(prefs())));
        // Checked without waiting, since the waits above have already let the platform data
        // arrive.
        assertEquals(server.url() + "app/app-2.apk", SpManager.getShareUrl(prefs()));
        waitUntil("logo", () -> home.mViewBinding.ivCenter.getDrawable() != null
                && shadowOf(home.mViewBinding.ivCenter.getDrawable()).getCreatedFromResId() != R.drawable.home_center);
    }

    @Test
    public void welfareButtonOpensTheBoxWithTheRemainingSeconds() throws Exception {
        // Logged in as the demo account before the screen opens, so its requests carry that token.
        login(false);
        HomeActivity home = home();
        RecommendFragment rf = recommend(home);
        waitUntil("countdown", () -> home.getCountdownTime() > 0);
        assertEquals(View.VISIBLE, rf.mViewBinding.ivFuli.getVisibility());
        // About 2 s of looper time and 1 s of real time, so later countdown readings are not
        // disturbed by repeated fetches arriving.
        for (int i = 0; i < 20; i++) { // lets the repeated platform fetches come in
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        int start = home.getCountdownTime();
        // Real sleep with no looper run: the countdown advances on real time. A drop of 2 to 4
        // over 3 s allows one tick of jitter either side.
        Thread.sleep(3000);
        int left = home.getCountdownTime();
        assertTrue("one second a second: " + start + " -> " + left, start - left >= 2 && start - left <= 4);

        tap(rf.mViewBinding.ivFuli);
        Intent money = nextStarted(home);
        assertStarted(MoneyActivity.class, money);
        int time = money.getIntExtra("time", -1);
        // The extra must be within 1 to 300 and within one second of the live countdown, since
        // both are read at slightly different moments.
        assertTrue(time > 0 && time <= 300 && Math.abs(time - home.getCountdownTime()) <= 1);
        MoneyActivity box = open(MoneyActivity.class, money);
        // Minutes and seconds are shown two digits each; for example, time 125 gives 02:05.
        assertEquals(String.format("距离开启宝箱还剩 %02d:%02d", time / 60, time % 60), box.mViewBinding.tvTime.getText().toString());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // After 1000 ms of looper time the box shows one second less, for example 02:04, so its
        // own countdown runs on the main looper.
        assertEquals(String.format("距离开启宝箱还剩 %02d:%02d", (time - 1) / 60, (time - 1) % 60), box.mViewBinding.tvTime.getText().toString());
    }

    @Test
    public void welfareSendsALoadedGuestToTheLogin() {
        login(true);
        // Loading the visitor into the cache first means the recommend tab finds it without a
        // request of its own.
        NetApi.get().getUserInfo(null, false); // loaded before the recommend tab asks for it
        waitUntil("guest loaded", () -> NetApi.get().getCacheUserInfo() != null);
        HomeActivity home = home();
        RecommendFragment rf = recommend(home);
        // userType 0 marks the visitor, as the login helper's comment states.
        assertEquals(0, rf.userInfoBean.userType);
        tap(rf.mViewBinding.ivFuli);
        assertStarted(NewLoginPhoneActivity.class, nextStarted(home));
        assertEquals("当前为游客,请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        HomeActivity home = home();
        home.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Moving the recorded press back 2.1 s puts the next press outside the 2 s window. It
        // counts as a new first press and does not close; the third press, right after, does.
        home.backPressedTime -= 2100; // the first press was more than 2 s ago
        home.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(home.isFinishing());
        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void recommendSectionsAllSelectsTheTypeTabWhoseCardsOpenTheMovie() {
        HomeActivity home = home();
        RecommendFragment rf = recommend(home);
        assertEquals("推荐,短剧,电影,电视剧,小说,漫画", String.join(",", rf.tabTitles));
        RecommendFragment.MyFragmentAdapter pages = (RecommendFragment.MyFragmentAdapter) rf.mViewBinding.viewPagerList.getAdapter();
        // Page 0 of the view pager holds the sections list; the other pages belong to the type
        // tabs.
        HomeRecommendFragment sections = (HomeRecommendFragment) pages.fragments.get(0);
        assertEquals("pages are the tab's children", rf, sections.getParentFragment());
        waitUntil("sections", () -> sections.adapter.getData().size() == 3);
        // Row 1 is the second of the three sections returned by the server.
        View movies = row(sections.mViewBinding.recyclerview, 1).itemView;
        assertEquals("电影", ((android.widget.TextView) movies.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(2, ((RecyclerView) movies.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        // The section's all link selects the tab for that section's type, here index 2.
        movies.findViewById(R.id.all).performClick();
        assertEquals(2, rf.mViewBinding.tabLayout.getSelectedTabPosition());
        HomeCheckFragment type = (HomeCheckFragment) pages.fragments.get(2);
        waitUntil("type cards", () -> type.adapter != null && type.adapter.getData().size() == 2);
        assertEquals("星河追光", type.adapter.getData().get(0).name);
        // Clears intents already started so nextStarted returns the one the card click starts.
        shadowOf(home).clearNextStartedActivities();
        row(type.mViewBinding.recyclerview, 0).itemView.performClick();
        Intent detail = nextStarted(home);
        assertStarted(VideoDetailActivity.class, detail);
        assertEquals(101, detail.getIntExtra("vid", 0));
        assertEquals("M1", detail.getStringExtra("movieType"));
    }

    @Test
    public void recommendNetworkFailureShowsTheErrorPageWhoseRetryLoads() {
        // Gson reads the unquoted JSON leniently; an empty custom tab name is saved before the
        // screen opens.
        SpManager.saveAdConfig(prefs(), new com.google.gson.Gson().fromJson("{customTab:{tabName:''}}", AdConfigBean.class));
        SpManager.saveAppAgreementState(prefs(), true);
        App.instance.onAppAgreementAgree();
        // Nothing listens on port 1 of the loopback address, so the first load fails quickly and
        // shows the error page.
        HttpHost.host = "http://127.0.0.1:1/";
        HomeActivity home = open(HomeActivity.class, null);
        RecommendFragment rf = home.recommendFragment;
        waitUntil("error page", () -> rf.loadService != null && rf.loadService.getCurrentCallback() == ErrorCallback.class);

        HttpHost.host = server.url();
        // A new NetApi is made after the host is restored, so the retry's requests go to the
        // working server.
        NetApi.NetApiHandler.instance = new NetApi();
        ViewGroup box = (ViewGroup) rf.mViewBinding.viewPagerList.getParent();
        // The error page is a sibling of the view pager in the same parent. Clicking each other
        // visible child triggers the retry without knowing the page's view ids.
        for (int i = 0; i < box.getChildCount(); i++) {
            View page = box.getChildAt(i);
            if (page != rf.mViewBinding.viewPagerList && page.getVisibility() == View.VISIBLE) page.performClick();
        }
        recommend(home);
        assertEquals(View.VISIBLE, rf.mViewBinding.viewPagerList.getVisibility());
    }

    @Test
    public void hotWordsRotateAndSearchListsTheShownWordsCards() {
        HomeActivity home = home();
        RecommendFragment rf = recommend(home);
        waitUntil("first hot word", () -> "逆袭千金".equals(rf.mViewBinding.keyWords.getText().toString()));
        // 3000 ms of looper time moves the rotation on to the next hot word.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals("星河追光", rf.mViewBinding.keyWords.getText().toString());
        shadowOf(home).clearNextStartedActivities();
        // The search screen is started with the word currently shown, which the search field then
        // holds.
        tap(rf.mViewBinding.search);
        Intent intent = nextStarted(home);
        assertStarted(SearchActivity.class, intent);

        SearchActivity search = open(SearchActivity.class, intent);
        assertEquals("星河追光", search.mViewBinding.etKey.getText().toString());
        tap(search.mViewBinding.tvSearch);
        waitUntil("results", () -> search.adapter.getData().size() == 1);
        assertEquals(101, search.adapter.getData().get(0).id);
        // Input of spaces only is rejected with a toast before any request is made.
        search.mViewBinding.etKey.setText("  ");
        tap(search.mViewBinding.tvSearch);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenAvatarIsCroppedAndItsPathShownInSettings() {
        HomeActivity home = home();
        // With the permission already granted, the tap goes straight to the album picker.
        shadowOf(App.instance).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        SettingActivity setting = open(SettingActivity.class, null);
        shadowOf(home).clearNextStartedActivities();
        tap(setting.mViewBinding.llHead);
        // The pick and crop are started for result through the home activity, so their results are
        // fed back to it.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        File file = home.currentImageFile;
        // The crop writes to home.currentImageFile, the same file whose path settings later shows.
        assertEquals(Uri.fromFile(file), crop.intent.getParcelableExtra("output"));
        CharSequence before = setting.mViewBinding.tvHeadPath.getText().toString();
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // Gives any result handling time to run before checking that nothing changed.
        idle(600);
        assertEquals("a cancelled crop changes nothing", before, setting.mViewBinding.tvHeadPath.getText().toString());
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Only the OK crop result updates the path shown in settings.
        waitUntil("path shown", () -> file.getAbsolutePath().equals(setting.mViewBinding.tvHeadPath.getText().toString()));
        assertTrue(file.exists());
    }

    @Test
    public void refusedStoragePermissionOnlyToasts() {
        HomeActivity home = home();
        SettingActivity setting = open(SettingActivity.class, null);
        shadowOf(home).clearNextStartedActivities();
        tap(setting.mViewBinding.llHead);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The tap both requests the permission and starts an activity for result with the same
        // request code.
        assertEquals(request.requestCode, shadowOf(home).getNextStartedActivityForResult().requestCode);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("无存储权限，该功能无法使用", ShadowToast.getTextOfLatestToast());
        // After the denial, only the toast appears; nothing further is started for result.
        assertEquals(null, shadowOf(home).getNextStartedActivityForResult());
    }
}
