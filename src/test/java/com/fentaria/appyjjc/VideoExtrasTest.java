/*
 * Exercises the video detail screen against a local API server. The collect, share, danmaku,
 * download and cast features are each driven through their views and dialogs, and the results are
 * checked in the activity's fields, toasts, the clipboard, saved files and log lines. Every test
 * starts from the visitor setup in the @Before method, opens a detail page with detail() and then
 * advances step by step. Each step is gated by waitUntil on a condition, because the network
 * answers and the player states arrive asynchronously.
 */
package com.fentaria.appyjjc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fentaria.appyjjc.activity.SaveRecordActivity;
import com.fentaria.appyjjc.activity.VideoDetailActivity;
import com.fentaria.appyjjc.app.App;
import com.fentaria.appyjjc.app.HttpHost;
import com.fentaria.appyjjc.base.NetApi;
import com.fentaria.appyjjc.bean.MovieCountBean;
import com.fentaria.appyjjc.fragment.CollectFragment;
import com.fentaria.appyjjc.manager.MovieDownloadManager;
import com.fentaria.appyjjc.video.YJVodControlView;
import com.google.zxing.*;
import com.library.net.bean.CollectRequestBean;
import com.library.net.bean.VideoDetailBack.EpisodeListDTO;
import com.library.net.http.ApiFactory;
import com.library.net.manager.SpManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@Config(shadows = AppTestBase.SpeedMediaPlayer.class)
public class VideoExtrasTest extends AppTestBase {
    String token;

    // As the start, MineFragment (token) and HomeActivity (platform, share URL) do; the player is the IJK
    // stand-in (a MediaPlayer, which Robolectric plays).
    @Before
    public void visitor() {
        // The danmaku-server preference is filled in asynchronously by getSystemInfo, so the wait
        // on it must come before the share URL is read from the saved platform answer.
        agree();
        ApiFactory.apiHeaderToken = token = NetApi.get().getApiService().getVisitorInfo().blockingFirst().getData().token;
        NetApi.get().getSystemInfo(null, true);
        waitUntil("platform", () -> !prefs().getString("danMuApi", "").isEmpty());
        SpManager.saveShareUrl(prefs(), SpManager.getPlatFormBack(prefs()).shareUrl);
        SpManager.savePlayerFactory(prefs(), 1);
        // Every media source reports a duration of 3600000 ms (one hour) and a 10 ms preparation
        // delay. tick() sends progress against that same hour.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(3600000, 10));
    }

    /**
     * Opens the detail page for a movie id and type, then blocks until the player reaches state 3
     * (the wait is labelled "playing"). Callers may therefore assume that detailBack, playUrl and
     * the player are set.
     */
    static VideoDetailActivity detail(int vid, String type) {
        VideoDetailActivity a = open(VideoDetailActivity.class, new Intent().putExtra("vid", vid).putExtra("movieType", type));
        waitUntil("playing", () -> a.mViewBinding.player.getCurrentPlayState() == 3);
        return a;
    }

    /**
     * Row views exist only after the RecyclerView lays them out, so this waits for the row's view
     * holder before clicking its item view. A row index beyond the data makes the wait never
     * succeed.
     */
    static void tap(RecyclerView l, int i) {
        waitUntil("row " + i, () -> l.findViewHolderForAdapterPosition(i) != null);
        l.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /**
     * Dialog fragments are added asynchronously, so this waits until the fragment with the given
     * tag exists and then clicks the view with id b inside it.
     */
    static void confirm(VideoDetailActivity a, String tag, int b) {
        waitUntil(tag, () -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(b).performClick();
    }

    // the last answer is on screen
    static boolean loaded(VideoDetailActivity a) {
        // Compares by identity, not equality. It is true only once the list on screen holds the
        // very objects of the latest detail answer, so a stale list with equal contents does not
        // count.
        return a.countBeans.get(0) == a.detailBack.episodeList.get(0);
    }

    static boolean collected(VideoDetailActivity a) {
        // Reads which drawable resource the collect icon was created from, via the Robolectric
        // shadow, instead of inspecting pixels.
        return shadowOf(a.mViewBinding.ivCollect.getDrawable()).getCreatedFromResId() == R.drawable.icon_video_collected;
    }

    @Test
    public void collectAsksTogglesOnServerAndTabListsIt() {
        // Both download maps are cleared first so that the final assertion can show that
        // collecting started no download.
        MovieDownloadManager m = MovieDownloadManager.getInstance();
        m.downloadingMap.clear();
        m.downloadCountMap.clear();
        // Collects movie 102 directly through the API before opening it, so the detail page should
        // open already showing the collected icon.
        CollectRequestBean bean = new CollectRequestBean();
        bean.setAction(1);
        bean.setId(102);
        NetApi.get().getApiService().collectMovie(bean).blockingFirst();
        VideoDetailActivity a = detail(102, "M1");
        waitUntil("collected", () -> collected(a));
        tap(a.mViewBinding.llCollect);
        confirm(a, "cancleCollect", R.id.tv_confirm);
        waitUntil("uncollected", () -> !collected(a));

        // With the header token blanked, the server answers with its not-logged-in message.
        // Neither the iscollect flag nor the icon may change.
        ApiFactory.apiHeaderToken = "";
        tap(a.mViewBinding.llCollect);
        confirm(a, "collect", R.id.tv_confirm);
        waitUntil("refusal", () -> "未获取用户信息，请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.iscollect || collected(a));

        ApiFactory.apiHeaderToken = token;
        tap(a.mViewBinding.llCollect);
        confirm(a, "collect", R.id.tv_confirm);
        waitUntil("collected", () -> collected(a));
        // The fragment is committed synchronously into the activity's content view. Its adapter
        // then fills from the collect list, whose first entry must be the movie just collected.
        CollectFragment tab = new CollectFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        waitUntil("collect tab", () -> tab.adapter.getData().size() > 0);
        assertEquals(102, tab.adapter.getData().get(0).id);
        assertTrue("nothing downloaded", m.downloadingMap.isEmpty() && m.downloadCountMap.isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareShowsNameCoverAndQrOfShareUrlCopiesSaves() throws Exception {
        VideoDetailActivity a = detail(101, "M1");
        waitUntil("intro", () -> a.introduceBack != null);
        tap(a.mViewBinding.llShare);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("星河追光", "" + ((TextView) d.findViewById(R.id.tv_name)).getText());
        ImageView code = d.findViewById(R.id.iv_code);
        waitUntil("images", () -> ((ImageView) d.findViewById(R.id.iv_thumb)).getDrawable() != null && code.getDrawable() != null);
        Bitmap bm = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int w = bm.getWidth(), h = bm.getHeight();
        // Copies the QR bitmap into an ARGB int array, row stride w, which is the input format
        // RGBLuminanceSource expects.
        int[] px = new int[w * h];
        bm.getPixels(px, 0, w, 0, 0, w, h);
        String url = SpManager.getShareUrl(prefs());
        assertEquals(url, new com.google.zxing.qrcode.QRCodeReader().decode(new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());

        tap(d.findViewById(R.id.tv_copy));
        assertEquals(url, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText() + "");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // The save action is tapped only after the image permission is granted. Tapping twice must
        // give two content-resolver inserts, one new row per save.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        tap(d.findViewById(R.id.tv_share));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        tap(d.findViewById(R.id.tv_share));
        assertEquals(2, shadowOf(a.getContentResolver()).getInsertStatements().size());
    }

    // The controller's progress tick (the paused player sends none); the texts shown.
    static List<String> tick(VideoDetailActivity a, int second) {
        // Calls setProgress on every YJVodControlView child of the controller. The position is the
        // requested second plus 300 ms (second 5 gives 5300 ms), which lands inside that second.
        // The danmaku views present afterwards are returned as "text colour" strings.
        ViewGroup c = a.controller;
        for (int i = 0; i < c.getChildCount(); i++) {
            if (c.getChildAt(i) instanceof YJVodControlView) ((YJVodControlView) c.getChildAt(i)).setProgress(3600000, second * 1000 + 300);
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < a.myDanmakuView.getChildCount(); i++) {
            TextView t = (TextView) a.myDanmakuView.getChildAt(i);
            shown.add(t.getText() + " " + t.getCurrentTextColor());
        }
        return shown;
    }

    // danmaku turned off and on again with none loaded: fetched anew; true when none came
    static boolean noDanmakuWhenTurnedOnAgain(VideoDetailActivity a) {
        // With the map cleared, the second tap of the toggle must fetch the danmaku again. After
        // one idle second an empty map means nothing arrived.
        a.danMuMap.clear();
        tap(a.mViewBinding.danmu);
        tap(a.mViewBinding.danmu);
        idle(1000);
        return a.danMuMap.isEmpty();
    }

    @Test
    public void danmakuShowAtTheirSecondInColourToggleHides() {
        VideoDetailActivity a = detail(1401, "M14");
        // Fetches the same danmaku list the activity uses. Each entry holds the second at index 0,
        // the colour string at 2 and the text at 3.
        List<List<String>> all = NetApi.get().getApiService().getVideoDanMu(prefs().getString("danMuApi", "") + a.detailBack.url).blockingFirst().danmuku;
        waitUntil("danmaku", () -> !a.danMuMap.isEmpty());
        // Paused so that only tick() moves the progress. The existing comment notes that a paused
        // player sends no ticks of its own.
        a.mViewBinding.player.pause();
        int s = 1; // a second with danmaku after one without
        while (!a.danMuMap.containsKey((long) s) || a.danMuMap.containsKey(s - 1L)) s++;
        List<String> due = new ArrayList<>();
        for (List<String> e : all) {
            if (Integer.parseInt(e.get(0)) == s) due.add(e.get(3) + " " + Color.parseColor(e.get(2)));
        }
        // Any views already on screen before second s are cut off with subList, leaving only those
        // that second s added.
        int before = tick(a, s - 1).size();
        List<String> shown = tick(a, s);
        assertEquals(due, shown.subList(before, shown.size()));

        tap(a.mViewBinding.danmu);
        assertEquals("弹幕关", "" + a.mViewBinding.danmuTv.getText());
        // While danmaku are off, ticking through s must add no view at all.
        tick(a, s - 1);
        assertEquals(0, tick(a, s).size());
        tap(a.mViewBinding.danmu);
        assertEquals("弹幕开", "" + a.mViewBinding.danmuTv.getText());
        // After turning danmaku back on, ticking s must show exactly the due list, with no
        // leftover views from before the toggle.
        tick(a, s - 1);
        assertEquals(due, tick(a, s));

        // the danmaku server down: turned on again, none come and the player goes on
        prefs().edit().putString("danMuApi", "http://127.0.0.1:1/?url=").apply();
        assertTrue(noDanmakuWhenTurnedOnAgain(a));
    }

    @Test
    public void otherHostTakesDanmakuOfAnotherSourcesEpisode() {
        VideoDetailActivity a = detail(1401, "M14");
        // The check is expected to accept a video page URL on that host.
        assertTrue(a.checkUrlHasDanMu("https://www.bilibili.com/video/BV1"));
        waitUntil("danmaku", () -> !a.danMuMap.isEmpty());
        HashSet<Long> first = new HashSet<>(a.danMuMap.keySet());
        tap(a.mViewBinding.source, 1);
        // Row 1 of the source list must lead to playerId 3. loaded() makes sure the episode list
        // on screen belongs to that answer before an episode row is tapped.
        waitUntil("other host", () -> a.detailBack.playerId == 3 && loaded(a));
        tap(a.mViewBinding.recyclerview, 1);
        waitUntil("episode 2", () -> a.detailBack.episodeIndex == 1 && loaded(a) && !a.danMuMap.isEmpty());
        tap(a.mViewBinding.recyclerview, 0);
        // Back on episode 1 of source 3, the danmaku seconds must equal those loaded for the first
        // source's episode 1. Per the test name, this means the danmaku come from another source's
        // episode.
        waitUntil("episode 1", () -> a.danMuMap.keySet().equals(first));

        // the API down: the other sources' details fail, and no danmaku come
        HttpHost.host = "http://127.0.0.1:1/";
        NetApi.get().setApiHeadreToken(token);
        assertTrue(noDanmakuWhenTurnedOnAgain(a));
    }

    @Test
    public void downloadsMarkFetchServedBytesSurviveRestart() throws Exception {
        MovieDownloadManager m = MovieDownloadManager.getInstance();
        m.downloadingMap.clear();
        m.downloadCountMap.clear();
        VideoDetailActivity a = detail(1401, "M14");
        // The download map key joins the movie name and the source id; the other test uses the
        // "_3" key for source 3. playing is kept to check that downloading another episode leaves
        // playback alone.
        String key = "逆袭千金_1", playing = a.playUrl;
        tap(a.mViewBinding.llSave);
        // Row 0 of the download dialog is expected to be the current episode: the wait checks the
        // map for currentEpisode's id.
        tap((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogcountRecyclerview), 0);
        waitUntil("download", () -> m.getDownloadCountMap(key).containsKey("" + a.detailBack.currentEpisode.id));
        ShadowDialog.getLatestDialog().dismiss();

        tap(a.mViewBinding.llSave);
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView list = d.findViewById(R.id.dialogcountRecyclerview);
        List<EpisodeListDTO> eps = ((VideoDetailActivity.DownloadCountAdapter) list.getAdapter()).getData();
        // On reopening, the dialog must mark the episode already downloaded (row 0) and leave row
        // 2 unmarked.
        assertTrue(eps.get(0).isDownload && !eps.get(2).isDownload);
        tap(list, 2);
        waitUntil("marked, downloaded", () -> eps.get(2).isDownload && m.getDownloadCountMap(key).containsKey("" + eps.get(2).id));
        assertEquals("the playing episode's URL stays", playing, a.playUrl);
        // Fetches the same media URL straight from the server and compares its bytes with the
        // downloaded file, so the file must hold exactly what was served.
        try (InputStream in = new URL(server.url() + "media/1401/" + eps.get(2).id).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(Paths.get(m.getDownloadCountMap(key).get("" + eps.get(2).id).path)));
        }
        tap(d.findViewById(R.id.sourceRecyclerview), 1);
        // Waits until the detail answer for the new source has replaced the first episode. Since
        // the downloads were made from source 1, no entry of the source 3 list may then be marked.
        waitUntil("source 3", () -> eps.get(0).id != a.detailBack.episodeList.get(0).id);
        for (EpisodeListDTO e : eps) assertFalse(e.isDownload);

        tap(d.findViewById(R.id.watch));
        Intent next = nextStarted(a);
        assertEquals(SaveRecordActivity.class.getName(), next.getComponent().getClassName());
        // Only the in-memory map is cleared. Re-running the agreement hook must bring the two
        // downloads back from storage, with episode 3 as the second entry.
        m.downloadCountMap.clear();
        App.instance.onAppAgreementAgree(); // as a restart does
        List<MovieCountBean> shown = open(SaveRecordActivity.class, next).adapter.getData();
        assertEquals(2, shown.size());
        assertEquals("第3集", shown.get(1).episode);
    }

    @Test
    public void reversedDownloadListDownloadsTheTappedEpisodeOfEitherSource() {
        MovieDownloadManager m = MovieDownloadManager.getInstance();
        m.downloadingMap.clear();
        m.downloadCountMap.clear();
        VideoDetailActivity a = detail(1401, "M14");
        tap(a.mViewBinding.llSave);
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView list = d.findViewById(R.id.dialogcountRecyclerview);
        List<EpisodeListDTO> eps = ((VideoDetailActivity.DownloadCountAdapter) list.getAdapter()).getData();
        // Index 5 is the last of the six episodes. After ll_dao reverses the list, row 0 should be
        // that episode.
        EpisodeListDTO last = a.countBeans.get(5);
        tap(d.findViewById(R.id.ll_dao));
        tap(list, 0);
        waitUntil("last of source 1", () -> last.isDownload && m.getDownloadCountMap("逆袭千金_1").containsKey("" + last.id));

        tap(d.findViewById(R.id.sourceRecyclerview), 1);
        waitUntil("source 3", () -> !a.countBeans.contains(eps.get(0)));
        // Read before ll_dao is tapped again, so that row 0 after the tap is expected to be the
        // last episode of source 3.
        EpisodeListDTO other = eps.get(5);
        tap(d.findViewById(R.id.ll_dao));
        tap(list, 0);
        waitUntil("last of source 3", () -> other.isDownload && m.getDownloadCountMap("逆袭千金_3").containsKey("" + other.id));
    }

    static boolean told(String msg) {
        // Scans only the log lines under the "DLNACastManager" tag for an exact message match.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("DLNACastManager")) if (i.msg.equals(msg)) return true;
        return false;
    }

    @Test
    public void castSendsUrlPausesLeaveResumesAtRendererPosition() {
        // The two renderer names come from this system property, and the test waits for exactly
        // two rows. Row 1 picks the second name.
        System.setProperty("dlna.renderers", "客厅电视,卧室盒子");
        VideoDetailActivity a = detail(101, "M1");
        a.videoTitleView.findViewById(R.id.tv_tp).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        waitUntil("renderers", () -> list.getAdapter().getItemCount() == 2);
        tap(list, 1);
        waitUntil("casting", () -> a.isInTp);
        assertEquals(View.VISIBLE, a.tpView.getVisibility());
        // Once casting starts, the local player must be in state 4 while the renderer is sent the
        // play URL and episode title.
        assertEquals(4, a.mViewBinding.player.getCurrentPlayState());
        assertTrue(told("卧室盒子 play " + a.playUrl + " title 第1集"));

        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(0, KeyEvent.KEYCODE_VOLUME_UP));
        // The expected volume is 6 as a percentage of the stream maximum, using integer division:
        // with a maximum of 15 that is 600 / 15 = 40.
        assertTrue(told("卧室盒子 volume " + 600 / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
        // left is the uptime 10 s ahead. Waiting past it lets the renderer position grow to at
        // least 10000 ms before casting ends.
        long left = SystemClock.uptimeMillis() + 10000;
        waitUntil("10 s", () -> SystemClock.uptimeMillis() > left);
        a.tpView.findViewById(R.id.tv_leave_tp).performClick();
        waitUntil("local play", () -> a.mViewBinding.player.getCurrentPlayState() == 3);
        assertTrue(a.currentTPPosition >= 10000 && told("卧室盒子 stop"));
        // Local play must resume at or after the renderer position. It may be ahead by no more
        // than the time elapsed since the 10 s mark.
        long ahead = a.mViewBinding.player.getCurrentPosition() - a.currentTPPosition;
        assertTrue(ahead + " ms", ahead >= 0 && ahead <= SystemClock.uptimeMillis() - left);
    }
}
