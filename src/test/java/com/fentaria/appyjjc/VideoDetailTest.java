/*
 * Tests the video detail screen against the local server: loading a movie, choosing episodes,
 * sources and recommendations, player settings and skip times, errors, switching the player
 * engine, and play records. Before each test a new visitor token is fetched under a unique device
 * id and set as the request header token, and the platform player is given 20 s of media. Episode
 * urls follow a fixed number pattern, so the playing helper can tell from the player's mUrl which
 * movie, source and episode is loaded. The SpeedMediaPlayer shadow from AppTestBase applies to the
 * whole class.
 */
package com.fentaria.appyjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentaria.appyjjc.activity.BookDetailActivity;
import com.fentaria.appyjjc.activity.ComicDetailActivity;
import com.fentaria.appyjjc.activity.VideoDetailActivity;
import com.fentaria.appyjjc.activity.ViewPager2Activity;
import com.fentaria.appyjjc.app.HttpHost;
import com.fentaria.appyjjc.base.ErrorCallback;
import com.fentaria.appyjjc.base.NetApi;
import com.fentaria.appyjjc.database.VideoRecord;
import com.fentaria.appyjjc.video.exo.ExoMediaPlayerFactory;
import com.kingja.loadsir.callback.SuccessCallback;
import com.library.net.http.ApiFactory;
import com.library.net.manager.SpManager;

import org.junit.Before;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

@Config(shadows = AppTestBase.SpeedMediaPlayer.class)
public class VideoDetailTest extends AppTestBase {
    /**
     * The visitor token from visitor(); it is also the key into the server's sessions map.
     */
    private String token;

    /** Agreement stored; a new visitor's token, as MineFragment gets it. */
    @Before
    public void visitor() {
        agree();
        // The nanoTime suffix makes the visitor request use a device id that no earlier test used.
        ApiFactory.deviceIdOrMac = "t7-" + System.nanoTime();
        // blockingFirst waits for the first response, so the token is known before any activity
        // starts.
        token = NetApi.get().getApiService().getVisitorInfo().blockingFirst().getData().token;
        ApiFactory.apiHeaderToken = token;
        // Default media: 20,000 ms long with no error scheduled.
        media(20000, 0);
    }

    /** Media the platform player plays: ms long, failing at errorAt ms if > 0. */
    private static void media(int ms, int errorAt) {
        // The provider is set for all data sources until it is replaced; each media item takes 300
        // ms to prepare, and errorAt 0 means no error, while media(20000, 500) fails half a second
        // into playback.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            ShadowMediaPlayer.MediaInfo m = new ShadowMediaPlayer.MediaInfo(ms, 300);
            if (errorAt > 0) m.scheduleErrorAtOffset(errorAt, 1, 0);
            return m;
        });
    }

    private static Intent movie(int vid, String type) {
        return new Intent().putExtra("vid", vid).putExtra("movieType", type);
    }

    private static VideoDetailActivity detail(int vid, String type) {
        return open(VideoDetailActivity.class, movie(vid, type));
    }

    /** Waits until the player gets episode n (1-based) of the movie from that source. */
    private static void playing(VideoDetailActivity a, int movie, int source, int n) {
        // The url is the server's media/<movie>/<(movie*10+source)*100+n>; for example, movie 101,
        // source 2, episode 2 gives (1010+2)*100+2 = 101202.
        String url = server.url() + "media/" + movie + "/" + ((movie * 10 + source) * 100 + n);
        // mUrl is the VideoView's own field, read through reflection, so the check is on the url
        // given to the player and not on any displayed text.
        waitUntil(url, () -> url.equals(getField(a.mViewBinding.player, "mUrl")));
    }

    private static void state(VideoView player, int state) {
        waitUntil("state " + state, () -> player.getCurrentPlayState() == state);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String title(VideoDetailActivity a) {
        return text(a.videoTitleView.findViewById(R.id.title));
    }

    private static void tapItem(View list, int position) {
        // The 600 ms wait lets the list lay out; findViewHolderForAdapterPosition returns null for
        // a position that has no bound view holder.
        idle(600);
        ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void opensTheMovieAndPlaysItsFirstEpisode() {
        VideoDetailActivity a = detail(101, "M1");
        playing(a, 101, 1, 1);
        assertEquals("星河追光 第1集", title(a));
        assertEquals("星河追光", text(a.mViewBinding.tvName));
        assertEquals("3集", text(a.mViewBinding.tvCount));
        // No player factory is saved in this test, and the Exo factory is the one expected.
        assertTrue(getField(a.mViewBinding.player, "mPlayerFactory") instanceof ExoMediaPlayerFactory);
        waitUntil("type", () -> text(a.mViewBinding.tvType).equals("电影 / 科幻"));
        // The server's sessions map is reached through reflection with the visitor token as the
        // key; that session user's history must gain movie 101, which shows the play was reported.
        Object user = getField(((Map<?, ?>) getField(server, "sessions")).get(token), "user");
        waitUntil("history", () -> ((Map<?, ?>) getField(user, "history")).containsKey(101));
        assertEquals(3, a.mViewBinding.source.getAdapter().getItemCount());
        assertEquals(3, a.mViewBinding.recyclerview.getAdapter().getItemCount());
    }

    @Test
    public void unknownMovieOrFailedLoadShowsErrorPageAndRetryLoads() {
        // Id 9999 is expected to be unknown to the server, and this must lead to the error page.
        VideoDetailActivity unknown = detail(9999, "M1");
        waitUntil("error page", () -> unknown.loadService.getCurrentCallback() == ErrorCallback.class);
        // Nothing listens on localhost port 1, so the next load fails at the network level; the
        // header token is set again after each change of host.
        HttpHost.host = "http://localhost:1/";
        NetApi.get().setApiHeadreToken(token);
        VideoDetailActivity a = detail(101, "M1");
        waitUntil("error page", () -> a.loadService.getCurrentCallback() == ErrorCallback.class);
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        HttpHost.host = server.url();
        NetApi.get().setApiHeadreToken(token);
        ViewGroup box = (ViewGroup) a.mViewBinding.scrollContent.getParent();
        // The last child of the scroll content's parent is tapped as the error page's retry area.
        tap(box.getChildAt(box.getChildCount() - 1));
        playing(a, 101, 1, 1);
        assertEquals(SuccessCallback.class, a.loadService.getCurrentCallback());
    }

    @Test
    public void movieWithoutUrlToasts() {
        // The server's entry for movie 102 is changed in place to have 0 episodes and restored in
        // finally, so later tests see the original count.
        JsonObject movie = null;
        for (JsonElement m : ((JsonObject) getField(server, "data")).getAsJsonArray("movies")) {
            if (m.getAsJsonObject().get("id").getAsInt() == 102) movie = m.getAsJsonObject();
        }
        int episodes = movie.get("episodes").getAsInt();
        movie.addProperty("episodes", 0);
        try {
            detail(102, "M1");
            waitUntil("toast", () -> "该影片已失效请删除".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            movie.addProperty("episodes", episodes);
        }
    }

    @Test
    public void episodeTapInStripBottomDialogOrDrawerPlaysIt() {
        VideoDetailActivity a = detail(201, "M2");
        playing(a, 201, 1, 1);
        tapItem(a.mViewBinding.recyclerview, 1);
        playing(a, 201, 1, 2);
        assertEquals("山海小镇 第2集", title(a));
        // The episode count opens the bottom dialog, and ll_dao flips the order. The checks pin
        // the result of one flip: the label text, countBeans' first entry, and that dialog
        // position 0 then loads episode 8.
        tap(a.mViewBinding.llCount);
        View bottom = a.sourceDialog;
        tap(bottom.findViewById(R.id.ll_dao));
        assertEquals("正序", text(bottom.findViewById(R.id.tv_dao)));
        assertEquals("第1集", a.countBeans.get(0).episode);
        tapItem(bottom.findViewById(R.id.dialogcountRecyclerview), 0);
        playing(a, 201, 1, 8);
        // The episode button in the player controls opens the full-screen drawer, where list
        // position 2 loads episode 3.
        tap(a.controller.findViewById(R.id.tv_episode));
        tapItem(a.sourceFullDialog.findViewById(R.id.dialogcountRecyclerview), 2);
        playing(a, 201, 1, 3);
    }

    @Test
    public void endOfEpisodePlaysTheNextButNoneAfterTheLast() {
        // Player factory 1 is saved and the media is cut to 3 s, so episodes end quickly and
        // playback moves on by itself from episode 1 through 2 to 3.
        SpManager.savePlayerFactory(prefs(), 1);
        media(3000, 0);
        VideoDetailActivity a = detail(101, "M1");
        playing(a, 101, 1, 2);
        playing(a, 101, 1, 3);
        // Idling 5 s past the last episode, tapping next and idling 2 s more must leave
        // currentIndex at 2, the zero-based index of episode 3, with its url still loaded.
        idle(5000);
        tap(a.controller.findViewById(R.id.tv_next));
        idle(2000);
        assertEquals(2, a.currentIndex);
        playing(a, 101, 1, 3);
    }

    @Test
    public void sourceTapReloadsTheSameEpisodeFromIt() {
        VideoDetailActivity a = detail(101, "M1");
        playing(a, 101, 1, 1);
        tapItem(a.mViewBinding.recyclerview, 1);
        playing(a, 101, 1, 2);
        // Switching to source 2 keeps episode 2, so only the source digit of the expected code
        // changes, from 101102 to 101202.
        tapItem(a.mViewBinding.source, 1);
        playing(a, 101, 2, 2);
        assertTrue(a.sourceBeans.get(1).isSelect);
    }

    @Test
    public void settingsReachPlayerAndSkipSecondsAreStoredAndApplied() {
        SpManager.savePlayerFactory(prefs(), 1);
        VideoDetailActivity a = detail(101, "M1");
        VideoView player = a.mViewBinding.player;
        // Speed and scale are checked in both the inline setting dialog and the full-screen
        // drawer: speed_4 gives 1.5 and speed_1 gives 0.75, while screen_2 sets scale type 5 and
        // screen_1 sets 0.
        state(player, VideoView.STATE_PLAYING);
        tap(a.videoTitleView.findViewById(R.id.tv_setting));
        tap(a.settingDialog.findViewById(R.id.speed_4));
        assertEquals(1.5f, player.getSpeed(), 0);
        tap(a.settingDialog.findViewById(R.id.screen_2));
        assertEquals(5, (int) getField(player, "mCurrentScreenScaleType"));
        player.startFullScreen();
        tap(a.videoTitleView.findViewById(R.id.tv_setting));
        View drawer = a.settingFullDialog;
        tap(drawer.findViewById(R.id.speed_1));
        assertEquals(0.75f, player.getSpeed(), 0);
        tap(drawer.findViewById(R.id.screen_1));
        assertEquals(0, (int) getField(player, "mCurrentScreenScaleType"));
        // The end skip is set to 3 s and the start skip to 8 s; they are stored under the movie's
        // key as start&end, that is "8&3".
        seek(drawer.findViewById(R.id.movie_end), 3);
        seek(drawer.findViewById(R.id.movie_start), 8);
        assertEquals("8&3", prefs().getString("id:101-movieType:M1", ""));
        // With 20 s of media, playback from 8 s would reach the end in 12 s, but with the 3 s end
        // skip it does so in 9 s; the 11 s limit therefore shows that the end skip was applied.
        waitUntil("intro skipped", () -> player.getCurrentPosition() >= 8000);
        long skipped = SystemClock.uptimeMillis();
        playing(a, 101, 1, 2);
        assertTrue(SystemClock.uptimeMillis() - skipped < 11000);

        // a title with no skip of its own, opened from "more like"
        waitUntil("more like", () -> a.recommendAdapter.getData().size() == 6);
        tapItem(a.mViewBinding.recommendRecyclerview, 1);
        playing(a, 102, 2, 1);
        // Both values are 0 for the recommended title, so movie 101's skip times are not carried
        // over.
        assertEquals(0, a.startTime);
        assertEquals(0, a.endTime);
    }

    /**
     * setProgress is followed by a direct call to the listener's onStopTrackingTouch, taken from
     * SeekBar's mOnSeekBarChangeListener field, as at the end of a user drag.
     */
    private static void seek(SeekBar bar, int seconds) {
        bar.setProgress(seconds);
        ((SeekBar.OnSeekBarChangeListener) getField(bar, "mOnSeekBarChangeListener")).onStopTrackingTouch(bar);
    }

    @Test
    public void introductionDialogShowsTheMovie() {
        VideoDetailActivity a = detail(101, "M1");
        // The introduction data must have arrived before the tap, so the wait is on introduceBack
        // being set.
        waitUntil("introduction", () -> a.introduceBack != null);
        tap(a.mViewBinding.llIntroduce);
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tv_introduce_name, R.id.tv_daoyan, R.id.tv_zhuyan, R.id.tv_leixing, R.id.tv_area, R.id.tv_date, R.id.tv_introduce}) {
            shown.append(text(a.introDialog.findViewById(id))).append('|');
        }
        // Fields are joined with '|' in the order of the id array, including a separator after the
        // last one.
        assertEquals("星河追光|陈远|王一舟 / 李婉|电影 / 科幻|内地|2023|一艘货运飞船在星际航线上发现了一束来历不明的光。|", shown.toString());

        a.introDialog.dismiss();
        waitUntil("more like", () -> a.recommendAdapter.getData().size() == 6);
        tapItem(a.mViewBinding.recommendRecyclerview, 1);
        // Card 1 loads another title in the same activity, and its introduction is read once
        // introduceBack's name has changed.
        waitUntil("its introduction", () -> "雨夜侦探".equals(a.introduceBack.name));
        tap(a.mViewBinding.llIntroduce);
        assertEquals("雨夜侦探", text(a.introDialog.findViewById(R.id.tv_introduce_name)));
    }

    @Test
    public void moreLikeCardsOpenByTheirType() {
        // Recommendation cards open by the kind of entry. From a novel, card 0 opens
        // BookDetailActivity. From a comic, card 0 opens ComicDetailActivity, card 1 opens
        // ViewPager2Activity and card 3 reloads this activity with movie 101.
        VideoDetailActivity novel = detail(301, "N1");
        waitUntil("more like", () -> novel.recommendAdapter.getData().size() == 6);
        tapItem(novel.mViewBinding.recommendRecyclerview, 0);
        BookDetailActivity book = open(BookDetailActivity.class, nextStarted(novel));
        waitUntil("book", () -> text(book.mViewBinding.tvName).equals("青云志异"));

        VideoDetailActivity a = detail(401, "C1");
        waitUntil("more like", () -> a.recommendAdapter.getData().size() == 6);
        tapItem(a.mViewBinding.recommendRecyclerview, 0);
        ComicDetailActivity comic = open(ComicDetailActivity.class, nextStarted(a));
        waitUntil("comic", () -> text(comic.mViewBinding.tvName).equals("猫咪侦探社"));

        tapItem(a.mViewBinding.recommendRecyclerview, 1);
        ViewPager2Activity pages = open(ViewPager2Activity.class, nextStarted(a));
        String url = server.url() + "media/1401/";
        // Page urls follow the same pattern: movie 1401, source 1, episode 1 gives 1401101, and
        // the third page gives 1401103.
        waitUntil("first page", () -> (url + 1401101).equals(getField(pages.videoView, "mUrl")));
        assertEquals(6, pages.adapter.getItemCount());
        pages.mViewBinding.viewPager.setCurrentItem(2, false);
        waitUntil("third page", () -> (url + 1401103).equals(getField(pages.videoView, "mUrl")));
        RecyclerView list = (RecyclerView) pages.mViewBinding.viewPager.getChildAt(0);
        // The one VideoView must move into the fl_player of the third page's view holder, so the
        // player follows the current page.
        waitUntil("player on it", () -> pages.videoView.getParent() == list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fl_player));

        tapItem(a.mViewBinding.recommendRecyclerview, 3);
        playing(a, 101, 1, 1);
        assertEquals("星河追光", text(a.mViewBinding.tvName));
        assertEquals(3, a.sourceBeans.size());
    }

    @Test
    public void playerComponentsBackendErrorSwitchAndPlayRecord() {
        SpManager.savePlayerFactory(prefs(), 1);
        // The controller is kept so the activity can be paused, stopped and restarted later.
        ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class, movie(101, "M1")).setup();
        VideoDetailActivity a = c.get();
        VideoView player = a.mViewBinding.player;
        assertTrue(getField(player, "mPlayerFactory") instanceof IjkPlayerFactory);
        // Factory 1 gives the Ijk factory. While preparing, myHandler holds message 0; saving
        // factory 0 then has no lasting effect, since once playing the message is gone and the
        // stored value is 1 again.
        state(player, VideoView.STATE_PREPARING);
        assertTrue(a.myHandler.hasMessages(0));
        SpManager.savePlayerFactory(prefs(), 0);
        state(player, VideoView.STATE_PLAYING);
        assertFalse(a.myHandler.hasMessages(0));
        assertEquals(1, SpManager.getPlayerFactory(prefs()));

        // From here the media fails 500 ms in. Tapping next shows the switching label until
        // episode 2's url is set, and playback then reaches the error state with the Ijk factory
        // still in use.
        media(20000, 500);
        tap(a.controller.findViewById(R.id.tv_next));
        View switching = a.prepareView.findViewById(R.id.tv_change);
        assertEquals(View.VISIBLE, switching.getVisibility());
        playing(a, 101, 1, 2);
        assertEquals(View.GONE, switching.getVisibility());
        state(player, VideoView.STATE_ERROR);
        assertEquals(View.VISIBLE, a.errorView.getVisibility());
        assertTrue(getField(player, "mPlayerFactory") instanceof IjkPlayerFactory);
        // Stopping the activity must store a VideoRecord with id 101102, the code for movie 101,
        // source 1, episode 2.
        c.pause().stop();
        assertTrue(LitePal.findAll(VideoRecord.class).stream().anyMatch(r -> r.getVideoId() == 101102));
        c.start().resume();
        // Retrying from the error view leads to a second error, after which currentPlayerFactory
        // is 0 and the Exo factory is installed.
        tap(a.errorView.findViewById(R.id.status_btn));
        waitUntil("second error", () -> a.currentPlayerFactory == 0);
        assertTrue(getField(player, "mPlayerFactory") instanceof ExoMediaPlayerFactory);
    }
}
