/*
 * Drives the mine tab and the screens reached from it against the local ApiServer. Native graphics
 * mode gives bitmaps real pixels for the round-avatar and QR code checks. mine(token) stores the
 * agreement, the token and the ad config, builds a resumed HomeActivity, and switches to its
 * fourth tab. It then waits until user and platform data have loaded, and each controller is kept
 * so close() can destroy it. Tokens come straight from the API: empty for a visitor, demo() for
 * the demo account, and newUser() for a fresh phone login using the code the server reports.
 */
package com.fentaria.appyjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaria.appyjjc.activity.*;
import com.fentaria.appyjjc.app.App;
import com.fentaria.appyjjc.base.*;
import com.fentaria.appyjjc.bean.MovieCountBean;
import com.fentaria.appyjjc.databinding.*;
import com.fentaria.appyjjc.fragment.*;
import com.fentaria.appyjjc.manager.MovieDownloadManager;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.library.net.bean.*;
import com.library.net.http.ApiService;
import com.library.net.manager.SpManager;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.util.*;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest extends AppTestBase {
    /**
     * Newest home first, so index 0 is always the screen m and mine refer to.
     */
    private final List<ActivityController<HomeActivity>> homes = new ArrayList<>();
    private HomeActivity home;
    private MineFragment mine;
    private FragmentMineBinding m;

    @After
    public void close() {
        // Pause, stop, then destroy, in lifecycle order, so home screens from this test do not
        // outlive it.
        for (ActivityController<?> c : homes) c.pause().stop().destroy();
    }

    // home screen with this token stored, on the mine tab
    private void mine(String token) {
        SpManager.saveAppAgreementState(prefs(), true);
        SpManager.saveLoginHeaderToken(prefs(), token);
        // A new instance per call, so a second mine() in the same test does not reuse the previous
        // instance's state, such as its cached user.
        NetApi.NetApiHandler.instance = new NetApi();
        // The ad config is fetched on the test thread and saved before the home screen is built,
        // so the tabs read it on creation.
        SpManager.saveAdConfig(prefs(), api().getAdConfig().blockingFirst().getData());
        App.instance.onAppAgreementAgree();
        homes.add(0, Robolectric.buildActivity(HomeActivity.class).setup());
        home = homes.get(0).get();
        home.mViewBinding.tab4.performClick();
        MineFragment f = mine = (MineFragment) home.fragments[3];
        // All three values are loaded asynchronously, and later assertions read each of them.
        waitUntil("mine tab", () -> f.userInfoBean != null && f.platFromBackBean != null && NetApi.get().platFormBack != null);
        m = f.mViewBinding;
    }

    private static ApiService api() {
        return NetApi.get().getApiService();
    }

    private static String demo() {
        return api().accountLogin("demo", "123456").blockingFirst().getData().token;
    }

    // token of a new user logged in by phone
    private static String newUser(String phone) {
        api().sendSmsCode(phone).blockingFirst();
        return api().phoneLogin(phone, server.smsCode(phone)).blockingFirst().getData().token;
    }

    private static String phone() {
        // The result is 139 followed by the last eight digits of nanoTime; for example, 123456789
        // gives 13923456789. That is likely unused, so newUser registers a fresh user.
        return String.valueOf(13900000000L + System.nanoTime() % 100000000L);
    }

    private static String t(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void shown(boolean shown, View... views) {
        // Hidden means GONE here, not INVISIBLE.
        for (View v : views) assertEquals(shown ? View.VISIBLE : View.GONE, v.getVisibility());
    }

    private static void toast(String text) {
        // Polled because toasts often follow network responses.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    // the loaded avatar is round
    private static void circle(ImageView v) {
        waitUntil("avatar", () -> v.getDrawable() instanceof BitmapDrawable && shadowOf(v.getDrawable()).getCreatedFromResId() != R.drawable.icon_new_head);
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // Shifting a pixel right by 24 leaves its alpha. A transparent corner and an opaque centre
        // show the image was clipped to a circle.
        assertEquals(0, b.getPixel(0, 0) >>> 24);
        assertEquals(255, b.getPixel(b.getWidth() / 2, b.getHeight() / 2) >>> 24);
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = nextStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    @Test
    public void profileOfVisitorOrUser() {
        mine("");
        int visitorId = api().getVisitorInfo().blockingFirst().getData().id;
        assertEquals("点击登录", t(m.tvName));
        assertEquals("ID: " + visitorId, t(m.tvId));
        assertEquals(visitorId, mine.userInfoBean.id); // got by the visitor's token
        assertEquals(R.drawable.icon_new_head, shadowOf(m.ivHead.getDrawable()).getCreatedFromResId());

        // A second home is added at index 0, so m and mine now refer to the demo user's screen.
        mine(demo());
        assertEquals("演示用户", t(m.tvName));
        circle(m.ivHead);
    }

    @Test
    public void guestTapsOpenAccountLogin() {
        mine("");
        // Resetting the count means exactly the three taps below are counted.
        ShadowToast.reset();
        for (View v : new View[]{m.loginLl, m.iconVip, m.titleLayout.rightIv}) {
            v.performClick();
            assertEquals(LoginAccountActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        }
        assertEquals(3, ShadowToast.shownToastCount());
        toast("当前为游客,请先登录");

        // The home screen is paused, so resuming it after login is what loads the new user, as the
        // last wait checks.
        homes.get(0).pause();
        LoginAccountActivity a = open(LoginAccountActivity.class, new Intent());
        AcLoginAccountBinding login = a.mViewBinding;
        // performClick rather than tap, so the empty-field check runs at once.
        login.btnLogin.performClick();
        toast("请输入账号和密码");
        login.etAccount.setText("demo");
        login.etPassword.setText("654321");
        tap(login.btnLogin);
        toast("账号或密码错误");
        login.etPassword.setText("123456");
        tap(login.btnLogin);
        // The login screen finishes only on success.
        waitUntil("login", a::isFinishing);
        assertTrue(SpManager.getLoginHeaderToken(prefs()).length() > 0);
        homes.get(0).resume();
        waitUntil("user", () -> "演示用户".equals(t(m.tvName)));
    }

    @Test
    public void phoneLoginWhenEnabled() {
        mine("");
        LoginAccountActivity account = open(LoginAccountActivity.class, new Intent());
        account.mViewBinding.tvPhoneLogin.performClick();
        NewLoginPhoneActivity a = next(account, NewLoginPhoneActivity.class);
        AcNewLoginPhoneBinding login = a.mViewBinding;
        // Both cross links show with the platform flags as loaded.
        shown(true, account.mViewBinding.tvPhoneLogin, login.tvAccountLogin);

        login.btnLogin.performClick();
        toast("请输入手机号和验证码");
        String phone = phone();
        login.etPhone.setText(phone);
        login.tvSendCode.performClick();
        toast("验证码已发送");
        // The x prefix makes an otherwise correct code wrong.
        login.etCode.setText("x" + server.smsCode(phone));
        tap(login.btnLogin);
        toast("验证码错误");
        login.etCode.setText(server.smsCode(phone));
        tap(login.btnLogin);
        waitUntil("login", a::isFinishing);
        // A new NetApi whose user request answers as the phone user shows the login stored its
        // token for later instances.
        NetApi.NetApiHandler.instance = new NetApi();
        assertEquals(phone, api().getUserInfo().blockingFirst().getData().userName);

        // The login screens read the flags from NetApi's platform data, so it is set to the same
        // object whose flags are changed.
        NetApi.get().platFormBack = mine.platFromBackBean;
        mine.platFromBackBean.smsEnabled = 1;
        mine.platFromBackBean.accountEnabled = 1;
        shown(false, open(LoginAccountActivity.class, new Intent()).mViewBinding.tvPhoneLogin,
                open(NewLoginPhoneActivity.class, new Intent()).mViewBinding.tvAccountLogin);
    }

    @Test
    public void vipEntryAndTag() {
        mine(demo());
        // The demo account is not a VIP.
        shown(true, m.rlVip, m.iconTag, m.llNovipTag);
        shown(false, m.llVipTag);
        m.iconVip.performClick();
        AcChargeVipBinding vip = next(home, ChargeVipActivity.class).mViewBinding;
        assertEquals("演示用户", t(vip.tvName));
        circle(vip.ivHead);

        mine.userInfoBean.isVip = 1;
        // updatePlatInfo re-renders from the changed bean; nothing is fetched again.
        mine.updatePlatInfo();
        shown(true, m.llVipTag);
        shown(false, m.llNovipTag);
        mine.platFromBackBean.vipEnabled = 1;
        mine.updatePlatInfo();
        // With vipEnabled set, the VIP entry and tag are hidden altogether.
        shown(false, m.rlVip, m.iconTag);
    }

    @Test
    public void sharePopup() throws Exception {
        mine("");
        PlatFormBack loaded = mine.platFromBackBean;
        mine.platFromBackBean = null; // platform info not loaded yet, as after a network failure
        m.llShare.performClick();
        toast("链接为空,请稍后重试");
        // The empty-link case shows the toast and creates no dialog.
        assertNull(mine.dialog);
        mine.platFromBackBean = loaded;
        // tap waits past the double-tap guard after the previous click.
        tap(m.llShare);
        Dialog popup = ShadowDialog.getLatestDialog();
        ImageView code = popup.findViewById(R.id.iv_code), img = popup.findViewById(R.id.iv_thumb);
        waitUntil("share", () -> code.getDrawable() != null && img.getDrawable() != null);
        String url = mine.platFromBackBean.shareUrl;
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        // The QR bitmap's pixels are decoded back with ZXing and must give the share URL.
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());

        popup.findViewById(R.id.tv_copy).performClick();
        toast("已复制");
        ClipboardManager clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertEquals(url, clip.getPrimaryClip().getItemAt(0).getText());
        // With the URL empty, copy shows the same toast as before instead of copying.
        mine.platFromBackBean.shareUrl = "";
        tap(popup.findViewById(R.id.tv_copy));
        toast("链接为空,请稍后重试");

        code.performLongClick();
        // The denial is delivered to the home activity, which shows the storage toast.
        home.onRequestPermissionsResult(11, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{-1});
        toast("无存储权限，该功能无法使用");
        grant();
        popup.findViewById(R.id.tv_share).performClick();
        toast("已保存");
        code.performLongClick();
        ShadowContentResolver album = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // The share button and the second long click each save one image, giving two inserts and
        // no deletes.
        assertEquals(2, album.getInsertStatements().size());
        assertEquals(0, album.getDeleteStatements().size());
    }

    @Test
    public void aboutServiceFeedbackDownloads() {
        mine("");
        m.llAboutus.performClick();
        AcAboutusBinding about = next(home, AboutusActivity.class).mViewBinding;
        assertEquals("版本号：v1.0.0", t(about.tvVersion));
        assertEquals(NetApi.get().platFormBack.filing, t(about.tvFiling));
        m.llKefu.performClick();
        // Only part of the text is checked, since the service text comes from the server.
        assertTrue(t(next(home, CustomerServiceActivity.class).mViewBinding.tvService).contains("客服"));

        m.llFeedback.performClick();
        AcHelpFeedbackBinding fb = next(home, HelpFeedBackActivity.class).mViewBinding;
        fb.btnSubmit.performClick();
        toast("请输入反馈内容");
        fb.etContent.setText("播放卡顿");
        tap(fb.btnSubmit);
        toast("提交成功，感谢您的反馈");

        MovieDownloadManager dm = MovieDownloadManager.getInstance();
        // Seeds the shared download manager with one item downloading and one finished under a
        // single key; the finally block removes them so later tests do not see them.
        dm.downloadingMap.put("t6", new MovieCountBean());
        dm.downloadCountMap.put("t6", new LinkedHashMap<>(Collections.singletonMap("1", new MovieCountBean())));
        try {
            m.llDownload.performClick();
            RecyclerView list = next(home, SaveRecordActivity.class).mViewBinding.recyclerView;
            // Two rows, with the downloading row listed first.
            waitUntil("rows", () -> list.getChildCount() == 2);
            assertEquals("下载中", t(list.getChildAt(0).findViewById(R.id.tv_state)));
            assertEquals("已下载", t(list.getChildAt(1).findViewById(R.id.tv_state)));
        } finally {
            dm.downloadingMap.remove("t6");
            dm.downloadCountMap.remove("t6");
        }
    }

    @Test
    public void settingsAvatarAndLogOut() {
        // A freshly registered user, so its type shows as a registered user and avatar or logout
        // changes touch no other account.
        mine(newUser(phone()));
        m.titleLayout.rightIv.performClick();
        // Paused so that resuming after logout is what reloads the user as a visitor.
        homes.get(0).pause();
        SettingActivity setting = next(home, SettingActivity.class);
        AcSettingBinding s = setting.mViewBinding;
        assertEquals("注册用户", t(s.tvType));

        grant();
        s.llHead.performClick();
        assertEquals(Intent.ACTION_PICK, nextStarted(home).getAction());
        // Results are delivered straight to onActivityResult using the activity's own request
        // codes.
        home.onActivityResult(home.ALBUM_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://m/1")));
        assertEquals("com.android.camera.action.CROP", nextStarted(home).getAction());
        home.onActivityResult(home.UPLOAD, Activity.RESULT_OK, null);
        assertEquals(home.currentImageFile.getAbsolutePath(), t(s.tvHeadPath));

        s.btnLogout.performClick();
        // Logout finishes settings and leaves the stored token empty.
        assertTrue(setting.isFinishing());
        assertEquals("", SpManager.getLoginHeaderToken(prefs()));
        homes.get(0).resume();
        waitUntil("visitor", () -> mine.userInfoBean != null && mine.userInfoBean.userType == 0);
        assertEquals("点击登录", t(m.tvName));
    }

    @Test
    public void collectAndRankTabs() {
        mine(newUser(phone()));
        tap(home.mViewBinding.tab2);
        CollectFragment collect = (CollectFragment) home.fragments[1];
        // A new user has nothing collected, so the list shows the EmptyCallback page.
        waitUntil("empty", () -> collect.adapter != null && collect.adapter.loadService.getCurrentCallback() == EmptyCallback.class);

        List<HistoryBack> rank = api().rankList().blockingFirst().getData();
        HistoryBack movie = rank.get(1);
        CollectRequestBean c = new CollectRequestBean();
        c.setAction(1);
        c.setId(movie.id);
        // Collects the second ranked movie through the API, outside the app's screens.
        api().collectMovie(c).blockingFirst();
        tap(home.mViewBinding.tab1);
        // Leaving the tab and coming back makes it load again, now with one card.
        tap(home.mViewBinding.tab2);
        RecyclerView cards = collect.mViewBinding.recyclerview;
        waitUntil("card", () -> collect.adapter.getData().size() == 1 && cards.getChildCount() == 1);
        cards.getChildAt(0).performClick();
        Intent detail = nextStarted(home);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(movie.id, detail.getIntExtra("vid", 0));
        // The card passes its movie's typeId as movieType.
        assertEquals(movie.typeId, detail.getStringExtra("movieType"));

        tap(home.mViewBinding.tab3);
        RankContentFragment ranked = (RankContentFragment) home.fragments[2];
        waitUntil("rank", () -> ranked.adapter != null && ranked.adapter.getData().size() == rank.size());
        // The rank tab lists the same ids in the same order as the API.
        for (int i = 0; i < rank.size(); i++) assertEquals(rank.get(i).id, ranked.adapter.getData().get(i).id);
    }
}
