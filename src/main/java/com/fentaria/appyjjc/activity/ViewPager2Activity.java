/*
 * Plays a movie's episodes as vertically paged screens that share one VideoView. play(position)
 * fetches the episode detail, resolves its play URL with a second request chained by flatMap, and
 * then on the main thread fills the pages from the first answer, starts the video and rebinds the
 * current page. The adapter's convert moves the VideoView into the page that matches
 * currentPosition. A swipe calls play for the new page, and each call first releases the player
 * and disposes the previous request.
 */
package com.fentaria.appyjjc.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.library.net.bean.DetailBodyBean;
import com.library.net.bean.VideoDetailBack;
import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.base.BaseActivity;
import com.fentaria.appyjjc.base.NetApi;
import com.fentaria.appyjjc.databinding.AcViewPager2Binding;
import com.fentaria.appyjjc.util.OnClickListenerImpl;
import com.fentaria.appyjjc.util.ToastUtil;
import com.fentaria.appyjjc.video.exo.ExoMediaPlayerFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * A movie's episodes as vertical pages; the one VideoView moves to the shown page and plays it.
 */
public class ViewPager2Activity extends BaseActivity<AcViewPager2Binding> {
    public int movieId;
    public String typeId;
    /**
     * The episode being played; convert compares page positions against it to choose which page
     * holds the VideoView.
     */
    public int currentPosition;
    /**
     * Set in the io-thread flatMap step of play and read by the adapter for page titles; it always
     * holds the latest answer.
     */
    public VideoDetailBack detailBack;
    public VideoView videoView;
    public Disposable disposable;
    /**
     * Created at field initialization so it exists before initView attaches it to the pager.
     */
    public EpisodeAdapter adapter = new EpisodeAdapter();

    /**
     * Passes the movie id and type id as extras, which initView reads back.
     */
    public static void start(Context context, int movieId, String typeId) {
        Intent intent = new Intent(context, ViewPager2Activity.class);
        intent.putExtra("movieId", movieId);
        intent.putExtra("typeId", typeId);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        movieId = getIntent().getIntExtra("movieId", 0);
        typeId = getIntent().getStringExtra("typeId");
        videoView = new VideoView(this);
        videoView.setPlayerFactory(ExoMediaPlayerFactory.create());
        StandardVideoController controller = new StandardVideoController(this);
        controller.addDefaultControlComponent("", false);
        videoView.setVideoController(controller);
        mViewBinding.viewPager.setAdapter(adapter);
        mViewBinding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Skips a selection of the page already being played, such as page 0, which
                // bodyMethod starts, so the same episode is not requested twice.
                if (position != currentPosition) {
                    play(position);
                }
            }
        });
        mViewBinding.tvBack.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                finish();
            }
        });
    }

    @Override
    public void bodyMethod() {
        play(0);
    }

    /**
     * Loads episode position (0-based), resolves its play URL and plays it on that page. The first
     * answer also fills the pages.
     */
    public final void play(int position) {
        currentPosition = position;
        // Stops the current playback and drops the pending request before starting a new one, so a
        // late answer for an earlier page cannot start over the new one.
        videoView.release();
        if (disposable != null) {
            disposable.dispose();
        }
        DetailBodyBean bean = new DetailBodyBean();
        bean.id = movieId;
        bean.typeId = typeId;
        // The index is sent as text; position 2 goes as "2".
        bean.episodeIndex = "" + position;
        // Without cached user info the user id is sent blank.
        bean.userId = NetApi.get().getCacheUserInfo() == null ? "" : "" + NetApi.get().getCacheUserInfo().id;
        disposable = getApiService().videoDetail(bean)
                .subscribeOn(Schedulers.io())
                .flatMap(response -> {
                    // This runs on the io thread and assigns detailBack before the main-thread
                    // callback reads it.
                    detailBack = response.getData();
                    Map<String, String> params = new HashMap<>();
                    params.put("playerUrl", detailBack.url);
                    params.put("playerId", "" + detailBack.playerId);
                    return getApiService().analysisMovieUrl(params);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (mErrorManager.serverSuccess(response)) {
                        // Pages are filled only once, from the first successful answer, so later
                        // answers do not reset the list while swiping.
                        if (adapter.getData().isEmpty()) {
                            adapter.setList(detailBack.episodeList);
                        }
                        videoView.setUrl(response.getData());
                        videoView.start();
                        // Rebinding the current page runs convert, which moves the VideoView into
                        // that page's container.
                        adapter.notifyItemChanged(currentPosition);
                    } else {
                        mErrorManager.serverResponseErrorHandler(response);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
        videoView.release();
    }

    @Override
    public void onBackPressed() {
        // Leaves full screen first.
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * An inner class, so convert can read detailBack, currentPosition and videoView from the
     * activity.
     */
    public class EpisodeAdapter extends BaseQuickAdapter<VideoDetailBack.EpisodeListDTO, BaseViewHolder> {
        public EpisodeAdapter() {
            super(R.layout.item_episode_page);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, VideoDetailBack.EpisodeListDTO episode) {
            holder.setText(R.id.tv_title, detailBack.name + " " + episode.episode);
            FrameLayout container = holder.getView(R.id.fl_player);
            // Clearing first stops a recycled page from keeping a player view it showed before.
            container.removeAllViews();
            if (getItemPosition(episode) == currentPosition) {
                // A View can have only one parent, so the player is detached from its old page
                // before it is added here; otherwise Android throws.
                if (videoView.getParent() != null) {
                    ((ViewGroup) videoView.getParent()).removeView(videoView);
                }
                container.addView(videoView);
            }
        }
    }
}
