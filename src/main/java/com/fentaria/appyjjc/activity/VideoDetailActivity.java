/*
 * Shows one video title: it loads the title's detail, resolves a playable URL for the chosen
 * source and episode, fills the source and episode lists, and plays the result in a video view
 * whose controller also carries danmaku, skip, cast and reward-ad components. getNumber is the
 * central path: bodyMethod, episode taps, source taps, auto-advance and playNext all end in it.
 * Its success handler updates detailBack, sourceBeans, countBeans, currentIndex and playUrl, in
 * that order, before it calls startPlay or shows the reward-ad gate. Those shared fields are read
 * by the popups (built on first use), the download picker, the cast picker and the lifecycle
 * methods, so most actions assume one successful getNumber response has already arrived. Per-title
 * skip times live in mSetting under cacheId, saved positions in VideoRecord rows keyed by espId,
 * and the last reward time under "movie_ad_time" in MMKV.
 */
package com.fentaria.appyjjc.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.cast.dlna.dmc.DLNACastManager;
import com.android.cast.dlna.dmc.OnDeviceRegistryListener;
import com.android.cast.dlna.dmc.control.DeviceControl;
import com.android.cast.dlna.dmc.control.OnDeviceControlListener;
import com.android.cast.dlna.dmc.control.ServiceActionCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.library.net.bean.BaseResponse;
import com.library.net.bean.CollectRequestBean;
import com.library.net.bean.DanMuBean;
import com.library.net.bean.DetailBodyBean;
import com.library.net.bean.HistoryRequestBean;
import com.library.net.bean.IntroduceBodyBean;
import com.library.net.bean.UserInfoBean;
import com.library.net.bean.VideoDetailBack;
import com.library.net.bean.VideoDetailRecommendBack;
import com.library.net.bean.VideoIntroduceBack;
import com.library.net.bean.WatchAdRequestBean;
import com.library.net.manager.SpManager;
import com.library.net.util.ADKSystemUtils;
import com.library.net.util.AdConfigUtils;
import com.library.net.util.AdUtils;
import com.library.net.view.CustomDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.DrawerPopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.rxjava.rxlife.RxLife;
import com.tencent.mmkv.MMKV;
import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.app.PermissionManager;
import com.fentaria.appyjjc.base.BaseActivity;
import com.fentaria.appyjjc.base.ErrorCallback;
import com.fentaria.appyjjc.base.LoadingCallback;
import com.fentaria.appyjjc.base.NetApi;
import com.fentaria.appyjjc.bean.MovieCountBean;
import com.fentaria.appyjjc.database.VideoRecord;
import com.fentaria.appyjjc.databinding.AcVideodetailBinding;
import com.fentaria.appyjjc.dialog.CancelCollectDialog;
import com.fentaria.appyjjc.dialog.CollectDialog;
import com.fentaria.appyjjc.manager.MovieDownloadManager;
import com.fentaria.appyjjc.util.ADKDisplayUtil;
import com.fentaria.appyjjc.util.ImageSaveUtil;
import com.fentaria.appyjjc.util.OnClickListenerImpl;
import com.fentaria.appyjjc.util.ProgressManagerImpl;
import com.fentaria.appyjjc.util.QrCodeUtil;
import com.fentaria.appyjjc.util.ScreenUtils;
import com.fentaria.appyjjc.util.ToastUtil;
import com.fentaria.appyjjc.util.UIUtils;
import com.fentaria.appyjjc.video.MyDanmakuView;
import com.fentaria.appyjjc.video.YJErrorView;
import com.fentaria.appyjjc.video.YJPrepareView;
import com.fentaria.appyjjc.video.YJStandardVideoController;
import com.fentaria.appyjjc.video.YJTPView;
import com.fentaria.appyjjc.video.YJTitleView;
import com.fentaria.appyjjc.video.YJVodControlView;
import com.fentaria.appyjjc.video.YJWatchAdView;
import com.fentaria.appyjjc.video.exo.ExoMediaPlayerFactory;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kotlin.Unit;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.support.lastchange.EventedValue;
import org.fourthline.cling.support.model.PositionInfo;
import org.jetbrains.annotations.NotNull;
import org.litepal.LitePal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;

/**
 * Nearly all state sits in public fields that the inner adapters, popups, listeners and MyHandler
 * read and write directly. Lists such as countBeans and sourceBeans are handed to several adapters
 * and are never reassigned. Each change clears and refills them in place and is followed by a
 * notify, which keeps every adapter built on them showing the same data.
 */
public class VideoDetailActivity extends BaseActivity<AcVideodetailBinding> {

    public static final Logger log = LoggerFactory.getLogger(VideoDetailActivity.class);

    /**
     * Taken from the "vid" extra, and 0 when that extra is missing. It is overwritten when a
     * recommended "M" title is opened in this same screen. It is sent as id in every detail,
     * introduction and download request, and it forms part of cacheId.
     */
    public int movieId;
    /**
     * Type id of the title. It is sent with movieId in each request and used as the recommendation
     * query, so changing one without the other would mix two titles in one request.
     */
    public String movieType;
    /**
     * Wraps scrollContent. The full error page is shown only while sourceBeans is still empty,
     * that is, before any successful load of the current title; later failures only toast.
     */
    public LoadService loadService;
    public CountAdapter countAdapter;
    public RecommendAdapter recommendAdapter;
    /**
     * Play address returned by the second request in getNumber. startPlay feeds it to the player
     * after a delay and linkTv sends it to a cast device, so both use the value current when they
     * run, not when they were scheduled.
     */
    public String playUrl;
    /**
     * The popups are built on first use and reused. The recommend handler nulls several of them so
     * the next opening rebuilds them with the new title's data.
     */
    public BasePopupView introDialog;
    public BasePopupView dialog;
    public YJTitleView videoTitleView;
    public YJTPView tpView;
    /**
     * Last position read from the cast device in leaveTp; it is passed unchanged to seekTo.
     */
    public int currentTPPosition;
    public YJErrorView errorView;
    public YJPrepareView prepareView;
    public YJStandardVideoController controller;
    /**
     * Episodes of the current source, in server order. countAdapter and the full-screen drawer's
     * adapter are given this list object. SourceBottomPopupView builds its adapter on a separate
     * copy, which its notifyList refills from here.
     */
    public List<VideoDetailBack.EpisodeListDTO> countBeans = new ArrayList<>();
    /**
     * Replaced with the response list on each successful recommendation load.
     */
    public List recommednList = new ArrayList<>();
    /**
     * Reverse-order flag shared by SaveBottomPopupView and SourceBottomPopupView. Each popup
     * toggles it and sets its label and icon from it when the popup is created.
     */
    public boolean isDao = false;
    public VideoIntroduceBack introduceBack;
    public CollectDialog collectDialog;
    public CancelCollectDialog cancelCollectDialog;
    public boolean isSourceGet = false;
    public boolean isNumGet = false;
    /**
     * Speed choice from 1 to 6, mapped to 0.75, 1, 1.25, 1.5, 1.75 and 2 times. The default 2 is
     * normal speed. The STATE_PLAYING branch reapplies the choice to each newly started stream.
     */
    public int videoSpeed = 2;
    /**
     * 1 selects the default scale type and 2 selects center crop. Only the full-screen settings
     * drawer writes it; both settings popups read it to highlight the current choice.
     */
    public int videoScreenMode = 1;
    public VideoDetailBack detailBack;
    public BasePopupView settingDialog;
    public BasePopupView sourceDialog;
    public BasePopupView sourceFullDialog;
    public BasePopupView settingFullDialog;
    public boolean iscollect;
    public UserInfoBean userInfoBean;
    public String mMediaId;//视频广告单元ID
    public String mMediaId2;//插屏广告单元ID
    public TTFeedAd mTTFeedAd;
    public TTAdNative.RewardVideoAdListener mRewardVideoListener;
    public TTRewardVideoAd mTTRewardVideoAd;
    public TTRewardVideoAd.RewardAdInteractionListener mRewardVideoAdInteractionListener;
    public TTNativeExpressAd mBannerAd;
    public TTFullScreenVideoAd mTTFullScreenVideoAd;
    /**
     * Id of the selected episode. It is sent as episodeId when getNumber runs with type 2, and it
     * is the key of the VideoRecord row that stores the playback position.
     */
    public int espId;
    /**
     * Source id sent as playerId; 0 means no source is named and the server picks one. Each
     * successful getNumber overwrites it with the returned playerId.
     */
    public int sourceId;
    /**
     * Index of the selected episode in countBeans. getNumber sets it from the server's
     * episodeIndex, and auto-advance and playNext take currentIndex + 1 as the next episode.
     */
    public int currentIndex = 0;
    /**
     * Whole second for which danmaku were last emitted, -1 until the first progress callback. It
     * keeps the same second from being emitted twice.
     */
    public int mCurrentDanMuTime = -1;
    /**
     * Danmaku grouped by whole second of playback. getDanMu treats an empty map as "not loaded
     * yet", so clearing the map is how a reload is requested.
     */
    public HashMap<Long, List<DanMuBean>> danMuMap = new HashMap<>();
    /**
     * False when the ad configuration value is "-1". When true, playback waits behind the
     * reward-ad gate once videoAdValue minutes have passed since the last reward.
     */
    public boolean isAdOpen;
    /**
     * Minutes between required reward ads, parsed from the configuration string. It stays 0 when
     * the gate is off; the elapsed-time checks then always pass, but isAdOpen is false, so no gate
     * appears.
     */
    public long videoAdValue;
    public List<VideoDetailBack.PlayerListDTO> sourceBeans = new ArrayList<>();
    public MyDanmakuView myDanmakuView;
    /**
     * 0 selects the Exo player factory and 1 the Ijk one. The value in use when playback reaches
     * STATE_PLAYING is saved, so the next screen starts with the factory that last worked.
     */
    public int currentPlayerFactory = 0;
    public boolean isFirstPlaySuccess;
    /**
     * Carries a single delayed message, what 0, which is the preparing timeout armed in
     * onPlayStateChanged.
     */
    public MyHandler myHandler = new MyHandler(this);
    /**
     * Counts consecutive player errors; it is reset to 0 after the second error forces the Exo
     * factory.
     */
    public int currentTryTime = 0;
    /**
     * Subscription of the running getNumber chain, disposed before a new one starts.
     */
    public Disposable disposable;
    /**
     * Subscription of the running download-URL chain in getDownloadUrl.
     */
    public Disposable urlDisposable;
    /**
     * Detail of the episode being prepared for download. It is written on the io thread inside the
     * flatMap and read in the subscriber after the URL request completes, so it belongs to the
     * latest getDownloadUrl call.
     */
    public VideoDetailBack downloadVideoDetailBack;
    /**
     * Subscription of the per-source episode-list request made by the download picker.
     */
    public Disposable sourceCountDisposable;
    /**
     * Settings key for the skip times of the current title, rebuilt by initSkipTime.
     */
    public String cacheId;
    /**
     * Seconds of opening to skip; the progress listener ignores values of 1 or less.
     */
    public int startTime;
    /**
     * Seconds before the end at which the progress listener jumps to the next episode.
     */
    public int endTime;
    /**
     * Whether danmaku are emitted; addDanMu checks it for every batch.
     */
    public boolean isDanMuOpen = true;
    public String espName;
    public int mDanmuIndex = 0;
    /**
     * Last reported playback position in milliseconds. onStop stores it in VideoRecord under
     * espId, and startPlay loads the stored value back for the same espId.
     */
    public int playDuration;
    public Random random = new Random();
    /**
     * Reward-ad gate component, non-null only while the gate is on the controller. That null check
     * stops getNumber from adding a second gate on later episodes.
     */
    public YJWatchAdView watchAdView;

    /**
     * Swaps between the two player factories and restarts the current playUrl. It is called after
     * a player error and by MyHandler when preparing takes too long. It returns without any change
     * while isFakeVip() is true.
     */
    private void changeFactory() {
        if (isFakeVip()) {
            return;
        }
        // Toggles between 0 and 1; the switch below then installs the matching factory before
        // startPlay reloads the stream.
        if (currentPlayerFactory == 0) {
            currentPlayerFactory = 1;
        } else {
            currentPlayerFactory = 0;
        }
        switch (currentPlayerFactory) {
            case 0:
                Log.e("aaaa", "aaaa change EXO");
                mViewBinding.player.setPlayerFactory(ExoMediaPlayerFactory.create());
                break;
            case 1:
                Log.e("aaaa", "aaaa change IJK");
                mViewBinding.player.setPlayerFactory(IjkPlayerFactory.create());
                break;
        }
        // startPlay releases the old player and, after its short delay, starts the same URL again
        // on the new factory.
        startPlay();
    }

    /**
     * Chooses the reward-ad and interstitial unit ids from the stored configuration ids. When the
     * configuration yields a null or empty id, a fixed fallback string is used, so later AdSlot
     * building has a code id.
     */
    @Override
    public void initHeadView(Bundle savedInstanceState) {
        mMediaId = AdUtils.getAdId(AdUtils.MOVIE_EXCITATION, AdUtils.PLAYER_BEFTER_ID, SpManager.getConfigIds(mSetting));
        mMediaId2 = AdUtils.getAdId(AdUtils.APP_INSERT, AdUtils.PLATER_STOP_INSERT_ID, SpManager.getConfigIds(mSetting));
        if (TextUtils.isEmpty(mMediaId)) {
            mMediaId = "YOUR_REWARD_AD_CODE_ID";
        }
        if (TextUtils.isEmpty(mMediaId2)) {
            mMediaId2 = "YOUR_INSERT_AD_CODE_ID";
        }
    }

    /**
     * Only forwards to the base class. The new intent is neither stored nor read, so movieId and
     * movieType keep the values of the current title.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Reads the title from the intent, builds the three lists and their click handlers, and wires
     * the page buttons. It then reads the ad-gate setting, builds the player controller and loads
     * the skip times. It starts no detail request itself; bodyMethod and the reload listener do
     * that.
     */
    public void initView() {
        movieId = getIntent().getIntExtra("vid", 0);
        movieType = getIntent().getStringExtra("movieType");
        // The play-ad layout is hidden while isFakeVip() is true and shown otherwise.
        if (isFakeVip()) {
            mViewBinding.layoutPlayAd.setVisibility(View.GONE);
        } else {
            mViewBinding.layoutPlayAd.setVisibility(View.VISIBLE);
        }

        // The reload handler goes back to the loading page and reruns bodyMethod, which restarts
        // every request for the current movieId.
        loadService = LoadSir.getDefault().register(mViewBinding.scrollContent, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                //重新加载逻辑
                loadService.showCallback(LoadingCallback.class);
                bodyMethod();
            }
        });
        //设置视频播放内容的
        sourceAdapter = new SourceAdapter(sourceBeans);
        // Horizontal strip of sources; its adapter is given sourceBeans itself.
        mViewBinding.source.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mViewBinding.source.setAdapter(sourceAdapter);
        sourceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                VideoDetailBack.PlayerListDTO sourceBean = sourceBeans.get(position);
                // isChange(true) marks the prepare view as switching; getNumber's success and
                // error handlers set it back to false.
                if (prepareView != null) {
                    prepareView.isChange(true);
                }
                changeSource(sourceBean);
            }
        });


        // false picks the strip row layout; the popups pass true to get their grid cell layout.
        countAdapter = new CountAdapter(false, countBeans);
        mViewBinding.recyclerview.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mViewBinding.recyclerview.setAdapter(countAdapter);
        countAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                VideoDetailBack.EpisodeListDTO countBean = countBeans.get(position);
                if (prepareView != null) {
                    prepareView.isChange(true);
                }
                // changNum ignores a tap on the episode that is already selected.
                changNum(position, countBean);
            }
        });

        recommendAdapter = new RecommendAdapter();
        // Recommendations are shown three per row.
        mViewBinding.recommendRecyclerview.setLayoutManager(new GridLayoutManager(mContext, 3));
        mViewBinding.recommendRecyclerview.setAdapter(recommendAdapter);

        recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Routing is by typeId prefix, and the order matters: "M14" must be tested before
                // "M" because every id starting "M14" also starts with "M". For example, "M14x"
                // opens ViewPager2Activity, while "M2" reaches the last branch and reloads this
                // screen. movieId is parsed with Integer.parseInt, which throws on a non-numeric
                // id.
                VideoDetailRecommendBack typeBean = (VideoDetailRecommendBack) adapter.getData().get(position);
                if (typeBean.typeId.startsWith("M14")) {
                    ViewPager2Activity.start(mContext, Integer.parseInt(typeBean.movieId), typeBean.typeId);
                } else if (typeBean.typeId.startsWith("N")) {
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    intent.putExtra("id", Integer.parseInt(typeBean.movieId));
                    intent.putExtra("typeId", typeBean.typeId);
                    startActivity(intent);
                } else if (typeBean.typeId.startsWith("C")) {
                    Intent intent = new Intent(mContext, ComicDetailActivity.class);
                    intent.putExtra("id", Integer.parseInt(typeBean.movieId));
                    intent.putExtra("typeId", typeBean.typeId);
                    startActivity(intent);
                } else if (typeBean.typeId.startsWith("M")) {
                    // The same activity is reused for another "M" title. The source is reset to 0
                    // so the server picks one, and the lists are cleared so getNumber reloads
                    // them. sourceFullDialog, the introduction, share and settings popups are
                    // dropped so they are rebuilt for the new title (its own skip times), and the
                    // collect state starts as for a new screen until getPraise answers.
                    CustomDialog.showUnDismissProgressDialog(mContext);
                    movieId = Integer.parseInt(typeBean.movieId);
                    movieType = typeBean.typeId;
                    // Must follow the movieId and movieType assignments because cacheId is built
                    // from them; otherwise the new title would keep the old title's skip times.
                    initSkipTime();
                    //重置按钮
                    sourceId = 0;
                    sourceFullDialog = null;
                    introDialog = null;
                    dialog = null;
                    settingDialog = null;
                    settingFullDialog = null;
                    iscollect = false;
                    mViewBinding.ivCollect.setImageResource(R.drawable.icon_movie_uncollect);
                    // With sourceBeans empty, getNumber's success path adds the new title's
                    // sources, and a failure shows the full error page instead of only a toast.
                    sourceBeans.clear();
                    sourceAdapter.notifyDataSetChanged();
                    countBeans.clear();
                    countAdapter.notifyDataSetChanged();
                    // bodyMethod reloads the detail, introduction, recommendations and banner. The
                    // undismissable progress dialog opened above is closed by getNumber's
                    // handlers.
                    bodyMethod();
                }
            }
        });

        // Opens the cached introduction, or loads it first with a progress dialog and opens it
        // when the response arrives.
        mViewBinding.llIntroduce.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                if (introduceBack != null) {
                    showIntroDialog();
                } else {
                    getIntroduce(true);
                }
            }
        });
        mViewBinding.llCount.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                showSourceListDialog();
            }
        });
        // Closing empties rlBanner and hides it.
        mViewBinding.ivClosead.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                mViewBinding.rlBanner.removeAllViews();
                mViewBinding.rlBanner.setVisibility(View.GONE);
            }
        });
        // The dialog shown depends on the cached collect flag. Both dialogs confirm through
        // doCollect, which inverts that flag.
        mViewBinding.llCollect.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                if (iscollect) {
                    showCancleCollect();
                } else {
                    showCollect();
                }
            }
        });
        mViewBinding.llShare.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                showShareDialog();
            }
        });
        // isDanMuOpen is flipped after the branch, so the branch reads the state before the tap.
        // Turning danmaku on calls getDanMu, which fetches only when danMuMap is empty.
        mViewBinding.danmu.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                if (isDanMuOpen) {
                    mViewBinding.danmuTv.setText("弹幕关");
                    mViewBinding.danmuIv.setImageResource(R.drawable.ic_video_dm_close);
                    hideDanMu();
                } else {
                    getDanMu();
                    mViewBinding.danmuTv.setText("弹幕开");
                    mViewBinding.danmuIv.setImageResource(R.drawable.ic_video_dm);
                    showDanMu();
                }
                isDanMuOpen = !isDanMuOpen;
            }
        });
        mViewBinding.llSave.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                // The save picker reads detailBack.name for its download keys, so it cannot open
                // before a detail has loaded.
                if (detailBack == null) {
                    return;
                }
                // The popup is sized to scrollContent so it covers the area under the player.
                new XPopup.Builder(VideoDetailActivity.this).dismissOnBackPressed(true).dismissOnTouchOutside(true)
                        .maxWidth(UIUtils.getScreenWidthInPx(VideoDetailActivity.this))
                        .hasShadowBg(false)
                        .enableDrag(false)
                        .maxHeight(mViewBinding.scrollContent.getHeight())
                        .popupHeight(mViewBinding.scrollContent.getHeight())
                        .navigationBarColor(getColor(R.color.main_color_night))
                        .asCustom(new SaveBottomPopupView(VideoDetailActivity.this)).show();
            }
        });
        // Lets the user watch a reward ad on demand; the same loader backs the gate shown inside
        // the player.
        mViewBinding.tvPlayAd.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                loadRewardVideoAd();
            }
        });


        // "-1" turns the gate off; any other value is read as minutes between ads. For "30", the
        // gate appears once 30 minutes have passed since the last reward. A non-numeric value
        // makes Integer.parseInt throw.
        String videoAdValueStr = AdConfigUtils.getAdConfig(NetApi.get().getCacheUserInfo(), AdConfigUtils.MOVIE_EXCITATION, AdConfigUtils.PLAYER_B, SpManager.getConfig(mSetting));
        if ("-1".equals(videoAdValueStr)) {
            isAdOpen = false;
        } else {
            isAdOpen = true;
            videoAdValue = Integer.parseInt(videoAdValueStr);
        }

        // initVideoSettings creates controller and prepareView, which getNumber's success handler
        // uses. initSkipTime sets cacheId and the skip times that the progress listener and the
        // settings popups use.
        initVideoSettings();
        initSkipTime();
        //绑定投屏服务并搜索设备
        DLNACastManager.INSTANCE.bindCastService(this);
        // Starts device discovery early, so the cast picker may already have devices when it is
        // opened.
        DLNACastManager.INSTANCE.search(null);
    }

    /**
     * Builds the per-movie key for the saved intro/outro skip, e.g. "id:12-movieType:M1". The
     * value is stored as "start&end" in seconds, e.g. "90&60" gives startTime 90 and endTime 60. A
     * value without "&" or with non-numeric parts throws. When nothing is stored, startTime and
     * endTime are 0, so a previous title's skip is not carried over.
     */
    public final void initSkipTime() {
        cacheId = "id:" + movieId + "-movieType:" + movieType;
        String time = mSetting.getString(cacheId, "");
        startTime = 0;
        endTime = 0;
        if (!TextUtils.isEmpty(time)) {
            String[] times = time.split("&");
            startTime = Integer.parseInt(times[0]);
            endTime = Integer.parseInt(times[1]);
        }
    }

    /**
     * Switches to another episode of the current source. It stops playback, moves the selection
     * mark, refreshes every list that shows episodes, then requests that episode by its id.
     * position must index both countBeans and detailBack.episodeList; the two stay aligned because
     * getNumber fills countBeans from that episode list.
     */
    public final void changNum(int position, VideoDetailBack.EpisodeListDTO countBean) {
        if (countBean.isSelect) {
            return;
        }
        // Released before the request, so the old episode does not keep playing while the new URL
        // is resolved.
        mViewBinding.player.release();
        for (VideoDetailBack.EpisodeListDTO bean : countBeans) {
            bean.isSelect = false;
        }
        countBean.isSelect = true;
        countAdapter.notifyDataSetChanged();
        // Popups are refreshed only if they have been built; the bottom one also recopies its list
        // in notifyList.
        if (sourceDialog != null) {
            ((SourceBottomPopupView) sourceDialog).notifyList();
        }
        if (sourceFullDialog != null) {
            ((SourceFullPopupView) sourceFullDialog).notifyList();
        }

        // currentIndex is set here for logging and as the fallback kept if the request fails. The
        // response in getNumber overwrites it with the server's episodeIndex.
        currentIndex = position;
        Log.e(TAG, "currentIndex===" + currentIndex);
        espId = detailBack.episodeList.get(position).id;
        espName = detailBack.episodeList.get(position).episode;
        // Reset so that a stop before the new episode starts does not store the old episode's
        // position under the new espId.
        playDuration = 0;
        ToastUtil.showShort(mContext, "正在切换...");
        // Type 2 sends espId, and updateDanMu defaults to true, so danmaku are reloaded for the
        // new episode.
        getNumber(2, false);
    }

    /**
     * Switches the current episode to another source. It stops playback, marks the source, then
     * requests the same episode index from that source. Danmaku are kept (updateDanMu is false)
     * because the episode is the same, though getNumber still rebuilds the danmaku view.
     */
    public final void changeSource(VideoDetailBack.PlayerListDTO sourceBean) {
        if (sourceBean.isSelect) {
            return;
        }
        mViewBinding.player.release();
        for (VideoDetailBack.PlayerListDTO bean : sourceBeans) {
            bean.isSelect = false;
        }
        // sourceId is set before getNumber so the request names the new source as playerId.
        sourceId = sourceBean.id;
        sourceBean.isSelect = true;
        sourceAdapter.notifyDataSetChanged();

        if (sourceFullDialog != null) {
            ((SourceFullPopupView) sourceFullDialog).notifyList();
        }
        if (sourceDialog != null) {
            ((SourceBottomPopupView) sourceDialog).notifyList();
        }
        mViewBinding.scrollContent.setVisibility(View.VISIBLE);
        ToastUtil.showShort(mContext, "正在切换...");
        // Type 3 sends currentIndex as episodeIndex, so the episode position carries across
        // sources even though episode ids differ between them.
        getNumber(3, false, false);
    }

    /**
     * Starts every page load at once, with none waiting for another: detail and playback,
     * introduction, user info, recommendations and the banner ad.
     */
    @Override
    public void bodyMethod() {
        getNumber(1, false);
        getIntroduce(false);
        // The returned bean is stored now, and the needUpdate callback replaces it when a newer
        // bean is delivered.
        userInfoBean = NetApi.get().getUserInfo(new NetApi.BaseCacheBeanListener<UserInfoBean>() {
            @Override
            public void needUpdate(boolean needUpdate, UserInfoBean bean) {
                userInfoBean = bean;
            }
        }, false);
        setRecommend();
        // Posted to the root view, so the banner load runs after the current main-thread work
        // rather than during it.
        mViewBinding.getRoot().post(() -> {
            setBanner();
        });
    }


    /**
     * Convenience overload that always reloads danmaku.
     */
    public final void getNumber(int type, boolean needShowLoad) {
        getNumber(type, needShowLoad, true);
    }

    /**
     * Loads the detail for movieId/movieType, resolves its play URL, then refreshes sources,
     * episodes, danmaku and playback. type selects how the episode is chosen: 1 sends no episode
     * field, 2 sends espId, 3 sends currentIndex as episodeIndex. Any other value also sends no
     * episode field. A sourceId of 0 leaves playerId unset. Any request still in flight is
     * disposed first, so a slow earlier response cannot overwrite the state of a newer one.
     */
    public final void getNumber(int type, boolean needShowLoad, boolean updateDanMu) {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        // Only callers that ask for it get the cancellable progress dialog; the handlers below
        // close whichever progress dialog is open.
        if (needShowLoad) {
            CustomDialog.showProgressDialog(this);
        }
        DetailBodyBean bean = new DetailBodyBean();
        if (sourceId != 0) {
            bean.playerId = "" + sourceId;
        }
        if (type == 2) {
            bean.episodeId = "" + espId;
        }
        if (type == 3) {
            bean.episodeIndex = "" + currentIndex;
        }
        bean.id = movieId;
        bean.typeId = movieType;
        bean.userId = NetApi.get().getCacheUserInfo() == null ? "" : "" + NetApi.get().getCacheUserInfo().id;
        Log.e(TAG, bean.toString());

        // Two requests run in sequence: first the detail, then resolution of its url with its
        // playerId. The subscriber receives only the resolution response, whose data is the play
        // URL. Everything else it reads from detailBack, which doOnNext sets just before.
        disposable = getApiService().videoDetail(bean)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<BaseResponse<VideoDetailBack>, ObservableSource<BaseResponse<String>>>() {
                    @Override
                    public ObservableSource<BaseResponse<String>> apply(BaseResponse<VideoDetailBack> response) throws Exception {
                        // This runs on the io thread, so the new response becomes detailBack only
                        // on the main thread, once its URL has been resolved. The message text
                        // "noMovie" is matched in the error handler below to pick the toast, so
                        // both strings must change together.
                        VideoDetailBack back = response.getData();
                        if (back.url == null) {
                            throw new Exception("noMovie");
                        }
                        Map<String, String> params = new HashMap();
                        params.put("playerUrl", back.url);
                        params.put("playerId", "" + back.playerId);
                        return getApiService().analysisMovieUrl(params).observeOn(AndroidSchedulers.mainThread()).doOnNext(r -> detailBack = back);

                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe((response) -> {
                    // On success, state is refreshed in this order: source selection, danmaku
                    // view, episode list and index, title labels, collect state, page state, and
                    // finally the ad gate or playback. startPlay reads detailBack and playUrl, so
                    // it must come after both are set.
                    if (mErrorManager.serverSuccess(response)) {
                        // Adopting the server's playerId makes later requests name the source the
                        // server actually used.
                        sourceId = detailBack.playerId;
                        // Sources are filled once per title. A later load for another source
                        // leaves the list as it is and only moves the selection mark below.
                        if (sourceBeans.size() == 0) {
                            sourceBeans.addAll(detailBack.moviePlayerList);
                        }
                        for (VideoDetailBack.PlayerListDTO back : sourceBeans) {
                            if (back.id == sourceId) {
                                back.isSelect = true;
                            } else {
                                back.isSelect = false;
                            }
                        }
                        sourceAdapter.notifyDataSetChanged();
                        // The danmaku view is replaced on every successful load, which drops
                        // danmaku still on screen from the previous episode. Everything else
                        // reaches it through the myDanmakuView field, so no other reference needs
                        // updating.
                        controller.removeControlComponent(myDanmakuView);

                        myDanmakuView = new MyDanmakuView(this);
                        controller.addControlComponent(myDanmakuView);
                        // getDanMu fetches only while danMuMap is empty, so this clear is what
                        // makes it load for this episode.
                        if (updateDanMu) {
                            //获取弹幕
                            danMuMap.clear();
                            getDanMu();
                        }
                        // Refilled in place: countAdapter and the drawer adapter were given this
                        // list object, and only a notify follows.
                        countBeans.clear();
                        countBeans.addAll(detailBack.episodeList);
                        for (VideoDetailBack.EpisodeListDTO count : countBeans) {
                            // The selection follows the server's currentEpisode id rather than the
                            // tapped row, so a type 3 request that lands on another episode shows
                            // that episode.
                            if (count.id == detailBack.currentEpisode.id) {
                                count.isSelect = true;
                            } else {
                                count.isSelect = false;
                            }
                        }
                        // The server's episodeIndex replaces the value changNum set, and
                        // auto-advance and playNext count from it.
                        currentIndex = detailBack.episodeIndex;
                        countAdapter.notifyDataSetChanged();
                        if (sourceFullDialog != null) {
                            ((SourceFullPopupView) sourceFullDialog).notifyList();
                        }
                        if (sourceDialog != null) {
                            ((SourceBottomPopupView) sourceDialog).notifyList();
                        }

                        mViewBinding.recyclerview.getLayoutManager().scrollToPosition(currentIndex);
                        mViewBinding.tvName.setText(detailBack.name);
                        mViewBinding.tvCount.setText(detailBack.totalEpisode + "集");
                        // The collect flag is fetched again for each loaded episode.
                        getPraise();

                        // showSuccess is called only when another page is showing.
                        if (loadService.getCurrentCallback() != SuccessCallback.class) {
                            loadService.showSuccess();
                        }

                        playUrl = response.getData();
                        // The gate is needed once at least videoAdValue minutes have passed since
                        // "movie_ad_time". Example: with videoAdValue 30 and a reward 20 minutes
                        // ago, 1,200,000 is less than 1,800,000 ms, so playback starts. With no
                        // stored time, the default 0 makes the difference the whole current time,
                        // so the gate shows.
                        long lastAdTime = MMKV.defaultMMKV().getLong("movie_ad_time", 0);
                        boolean isNeedWatchAd = System.currentTimeMillis() - lastAdTime >= videoAdValue * 60 * 1000;
                        if (isAdOpen && isNeedWatchAd) {
                            // Only one gate view is added. While it is on the controller, later
                            // loads set playUrl but start nothing; playback begins from the reward
                            // ad's onAdClose.
                            if (watchAdView == null) {
                                watchAdView = new YJWatchAdView(this);
                                watchAdView.setWatchAdState(true, (int) videoAdValue, new OnClickListenerImpl() {
                                    @Override
                                    public void click(View v) {
                                        loadRewardVideoAd();
                                    }
                                });
                                controller.addControlComponent(watchAdView);
                                // The prepare view is hidden so that the gate is what the player
                                // area shows.
                                prepareView.setVisibility(View.GONE);
                            }
                        } else {
                            startPlay();
                        }
                    } else {
                        // The error page replaces the content only when nothing has loaded yet for
                        // this title. Otherwise the current page stays and the error handler
                        // reports the failure.
                        if (sourceBeans.size() == 0) {
                            loadService.showCallback(ErrorCallback.class);
                        }
                        mErrorManager.serverResponseErrorHandler(response);
                    }

                    // Runs on both success and server error, ending the switching state set before
                    // the request.
                    if (prepareView != null) {
                        prepareView.isChange(false);
                    }
                    // Also closes the undismissable dialog opened by the recommend handler.
                    CustomDialog.closeProgressDialog();
                }, (e) -> {
                    if (prepareView != null) {
                        prepareView.isChange(false);
                    }
                    e.printStackTrace();
                    if ("noMovie".equals(e.getMessage())) {
                        ToastUtil.showShort(mContext, "该影片已失效请删除");
                    } else {
                        ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    }
                    // As in the success path, the full error page appears only before any source
                    // has loaded.
                    if (sourceBeans.size() == 0) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * Loads danmaku for the current episode when a "danMuApi" base is configured and danMuMap is
     * still empty. If checkUrlHasDanMu accepts the current URL's host, the base plus that URL is
     * fetched. Otherwise the same episode index is requested from every unselected source, and
     * each returned URL is tried through getDanMu(String). These requests can overlap;
     * getDanMuFromUrl clears the map on each response, so the last response to arrive fills it.
     */
    public final void getDanMu() {
        String danMuApi = mSetting.getString("danMuApi", "");
        if (TextUtils.isEmpty(danMuApi)) {
            return;
        }
        if (danMuMap.isEmpty() && detailBack != null) {
            if (checkUrlHasDanMu(detailBack.url)) {
                // The danmaku address is the configured base followed by the whole play page URL.
                getDanMuFromUrl(danMuApi + detailBack.url);
            } else {
                //请求其他源一遍
                for (VideoDetailBack.PlayerListDTO back : sourceBeans) {
                    if (!back.isSelect) {
                        // This request names another source and the current episode index, like a
                        // type 3 getNumber request, but only the url of its result is used.
                        DetailBodyBean bean = new DetailBodyBean();
                        bean.playerId = "" + back.id;
                        bean.episodeIndex = "" + detailBack.episodeIndex;
                        bean.id = movieId;
                        bean.typeId = movieType;
                        bean.userId = NetApi.get().getCacheUserInfo() == null ? "" : "" + NetApi.get().getCacheUserInfo().id;
                        Log.e(TAG, bean.toString());
                        getApiService().videoDetail(bean)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribe((response) -> {
                                    // Each other source's URL is checked again, so sources on
                                    // hosts without danmaku are skipped.
                                    getDanMu(response.getData().url);
                                }, (e) -> {
                                    e.printStackTrace();
                                });
                    }
                }
            }
        }
    }

    /**
     * Fetches danmaku for a given page URL, but only when the base is configured, the map is still
     * empty and the URL is on an accepted host.
     */
    public final void getDanMu(String url) {
        String danMuApi = mSetting.getString("danMuApi", "");
        if (TextUtils.isEmpty(danMuApi)) {
            return;
        }
        if (danMuMap.isEmpty() && !TextUtils.isEmpty(url)) {
            if (checkUrlHasDanMu(url)) {
                getDanMuFromUrl(danMuApi + url);
            }
        }
    }

    /**
     * Fetches danmaku from the given address and rebuilds danMuMap from them. Each entry is a list
     * of strings: element 0 is the second, element 2 is the colour when there are more than two
     * elements, and the last element is the text. Example: ["12", "0", "#FF0000", "hi"] adds "hi"
     * in red under key 12, while ["5", "hey"] adds "hey" in white under key 5.
     */
    public final void getDanMuFromUrl(String s) {
        getApiService().getVideoDanMu(s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((danMuRes) -> {
                    Log.e(TAG, "getDanMuFromUrl: " + danMuRes.danmuku);
                    // Cleared first so the map holds only this response, even when the response
                    // has no danmuku list.
                    danMuMap.clear();
                    if (danMuRes.danmuku == null) {
                        return;
                    }
                    for (int i = 0; i < danMuRes.danmuku.size(); i++) {
                        List<String> strings = danMuRes.danmuku.get(i);
                        // Long.parseLong throws on a non-numeric first element. That ends the loop
                        // and goes to the error handler, leaving the entries parsed so far in the
                        // map.
                        long tempTime = Long.parseLong(strings.get(0));
                        DanMuBean bean = new DanMuBean();
                        bean.time = tempTime;
                        if (strings.size() > 2) {
                            bean.color = strings.get(2);
                        } else {
                            bean.color = "#FFFFFF";
                        }
                        bean.content = strings.get(strings.size() - 1);
                        // Entries for the same second share one list, so a second may hold several
                        // danmaku.
                        List<DanMuBean> danMuBeans = danMuMap.get(tempTime);
                        if (null != danMuBeans) {
                            danMuBeans.add(bean);
                        } else {
                            ArrayList<DanMuBean> list = new ArrayList<>();
                            list.add(bean);
                            danMuMap.put(tempTime, list);

                        }
                        Log.e(TAG, "getDanMuFromUrl: " + strings.get(strings.size() - 1));
                    }
                }, (e) -> {
                    e.printStackTrace();
                }).isDisposed();
    }

    /**
     * Accepts only URLs that contain one of three fixed "://host" markers; null and empty URLs are
     * rejected.
     */
    public final boolean checkUrlHasDanMu(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.contains("://v.qq.com") || url.contains("://www.iqiyi.com") || url.contains("://www.bilibili.com");
    }

    /**
     * Reads the collect flag for the current title and episode from detailBack and sets the
     * collect icon. Failures are ignored, leaving the previous flag and icon.
     */
    private void getPraise() {
        Map<String, Object> params = new HashMap<>();
        params.put("episodeIndex", detailBack.episodeIndex);
        params.put("movieId", detailBack.id);
        params.put("typeId", detailBack.typeId);
        getApiService().totalPraise(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    iscollect = response.getData().collect;
                    mViewBinding.ivCollect.setImageResource(iscollect ? R.drawable.icon_video_collected : R.drawable.icon_movie_uncollect);
                }, (e -> {

                })).isDisposed();
    }


    //弹幕
    public final void addDanMu() {
    }

    /**
     * Emits every danmaku stored for the given second, in stored order, while danmaku are on. The
     * progress listener calls it with position / 1000, so map keys are compared in whole seconds.
     */
    public final void addDanMu(long time) {
        List<DanMuBean> danMuBeans = danMuMap.get(time);
        if (null != danMuBeans && !danMuBeans.isEmpty() && isDanMuOpen) {
            for (int i = 0; i < danMuBeans.size(); i++) {
                DanMuBean bean = danMuBeans.get(i);
                myDanmakuView.addDanmaku(bean.content, bean.color, false);
            }
        }
    }

    public Handler mHandler = new Handler();
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isDanMuOpen && danMuMap.size() > 0) {
                addDanMu();
                myDanmakuView.postDelayed(() -> {
                    addDanMu();
                }, new Random().nextInt(1000));
                myDanmakuView.postDelayed(() -> {
                    addDanMu();
                }, 2000);
                myDanmakuView.postDelayed(() -> {
                    addDanMu();
                }, new Random().nextInt(1000) + 2000);
            }
            mHandler.postDelayed(this, 3500);

        }
    };

    public final void simulateDanMu() {
    }

    /**
     * Builds the player controller and its components, installs the saved player factory, and adds
     * the listeners that drive danmaku, skipping, auto-advance, factory fallback and speed.
     */
    private void initVideoSettings() {
        controller = new YJStandardVideoController(this);
        controller.setEnableOrientation(false);
        prepareView = new YJPrepareView(this);
        prepareView.setCurrentActivity(this);
        controller.addControlComponent(prepareView);
        videoTitleView = new YJTitleView(this);
        controller.addControlComponent(videoTitleView);
        tpView = new YJTPView(this);
        controller.addControlComponent(tpView);
        errorView = new YJErrorView(this);
        controller.addControlComponent(errorView);
        YJVodControlView vodControlView = new YJVodControlView(this);
        // Each progress callback does three things: it emits danmaku once per new whole second,
        // seeks past the opening, and jumps to the next episode near the end.
        vodControlView.setProgressChangeListener((duration, position) -> {
            playDuration = position;
            Log.e(TAG, "playDuration: " + playDuration);
            // Example: positions 12,040 and 12,900 ms both give second 12, so that second's
            // danmaku are added once; 13,010 ms gives 13 and adds the next batch.
            if (mCurrentDanMuTime == -1 || mCurrentDanMuTime != (position / 1000)) {
                mCurrentDanMuTime = (position / 1000);
                addDanMu(mCurrentDanMuTime);
            }
            // Values 0 and 1 disable the skip. With startTime 90, any position below 90,000 ms,
            // including one the user seeks to, is moved to 90,000.
            if (startTime > 1) {
                //需要跳过片头
                if (position < startTime * 1000) {
                    Log.e("aaaa", "aaaa skip start");
                    mViewBinding.player.seekTo(startTime * 1000);
                }
            }
            // Example: duration 2,700,000 ms and endTime 60 trigger this once position reaches
            // 2,640,000. With endTime 0 it triggers at the very end. The zero checks keep it from
            // firing before the player reports a position and a duration.
            if (endTime * 1000 + position >= duration && position != 0 && duration != 0) {
                Log.e("aaaa", "aaaa skip end");
                //直接下一集
                mViewBinding.player.release();
                // playNext does nothing on the last episode.
                playNext(false);
            }
        });
        controller.addControlComponent(vodControlView);
        GestureView gestureControlView = new GestureView(this);
        controller.addControlComponent(gestureControlView);
        myDanmakuView = new MyDanmakuView(this);
        controller.addControlComponent(myDanmakuView);
        controller.setCanChangePosition(true);
        controller.setEnableInNormal(true);

        // The saved factory choice is read here; values other than 0 and 1 match no case and set
        // no factory.
        currentPlayerFactory = SpManager.getPlayerFactory(PreferenceManager.getDefaultSharedPreferences(mContext));
        switch (currentPlayerFactory) {
            case 0:
                Log.e("aaaa", "aaaa change EXO");
                mViewBinding.player.setPlayerFactory(ExoMediaPlayerFactory.create());
                break;
            case 1:
                Log.e("aaaa", "aaaa change IJK");
                mViewBinding.player.setPlayerFactory(IjkPlayerFactory.create());
                break;
        }
        controller.setGestureEnabled(true);
        mViewBinding.player.setVideoController(controller);
        mViewBinding.player.setProgressManager(new ProgressManagerImpl());
        mViewBinding.player.addOnStateChangeListener(new BaseVideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                Log.e("aaaa", "aaaa onPlayStateChanged:" + playState);
                // Every state change first cancels the pending timeout, and only entering
                // STATE_PREPARING arms a new one. If a stream is still preparing 10 seconds later,
                // MyHandler calls changeFactory; reaching any other state in time cancels that
                // call.
                myHandler.removeMessages(0);
                // 1: 准备中, 2: 准备完成
                if (playState == BaseVideoView.STATE_PREPARING) {
                    Log.e("aaaa", "aaaa send 100000");
                    myHandler.sendEmptyMessageDelayed(0, 1000 * 10);
                } else if (playState == BaseVideoView.STATE_PREPARED) {
                    Log.e("aaaa", "aaaa remove 100000");
                }

                // 5: 播放完成, -1: 出错, 3: 播放中
                if (playState == BaseVideoView.STATE_PLAYBACK_COMPLETED) {
                    if ((currentIndex + 1) != detailBack.episodeList.size()) {
                        for (VideoDetailBack.EpisodeListDTO bean : countBeans) {
                            bean.isSelect = false;
                        }
                        countBeans.get(currentIndex + 1).isSelect = true;
                        countAdapter.notifyDataSetChanged();
                        mViewBinding.recyclerview.getLayoutManager().scrollToPosition(currentIndex + 1);
                        Log.e(TAG, "currentIndex===" + currentIndex);
                        espId = detailBack.episodeList.get(currentIndex + 1).id;
                        espName = detailBack.episodeList.get(currentIndex + 1).episode;
                        playDuration = 0;
                        Log.e("aaaa", "aaaa 11111");
                        getNumber(2, false);
                    }
                } else if (playState == BaseVideoView.STATE_ERROR) {
                    Log.e("aaaa", "aaaa player ChangeFactory currentTryTime: " + currentTryTime);
                    currentTryTime++;
                    if (currentTryTime < 2) {
                        changeFactory();
                    } else {
                        Log.e("aaaa", "aaaa change EXO");
                        currentPlayerFactory = 0;
                        mViewBinding.player.setPlayerFactory(ExoMediaPlayerFactory.create());
                        currentTryTime = 0;
                    }

                } else if (playState == BaseVideoView.STATE_PLAYING) {
                    // Once playing, success is recorded and the factory that worked is kept for
                    // later screens. The chosen speed is then reapplied to this new stream,
                    // together with a matching scroll speed for the danmaku view, which getNumber
                    // may have just rebuilt.
                    isFirstPlaySuccess = true;
                    simulateDanMu();
                    SpManager.savePlayerFactory(mSetting, currentPlayerFactory);
                    if (videoSpeed == 1) {
                        mViewBinding.player.setSpeed(0.75f);
                        myDanmakuView.setScrollSpeed(2.9f);
                    } else if (videoSpeed == 2) {
                        mViewBinding.player.setSpeed(1f);
                        myDanmakuView.setScrollSpeed(2.2f);
                    } else if (videoSpeed == 3) {
                        mViewBinding.player.setSpeed(1.25f);
                        myDanmakuView.setScrollSpeed(1.76f);
                    } else if (videoSpeed == 4) {
                        mViewBinding.player.setSpeed(1.5f);
                        myDanmakuView.setScrollSpeed(1.46f);
                    } else if (videoSpeed == 5) {
                        mViewBinding.player.setSpeed(1.75f);
                        myDanmakuView.setScrollSpeed(1.26f);
                    } else if (videoSpeed == 6) {
                        mViewBinding.player.setSpeed(2f);
                        myDanmakuView.setScrollSpeed(1.1f);
                    }
                }
            }

            @Override
            public void onPlayerStateChanged(int playerState) {
                super.onPlayerStateChanged(playerState);
            }
        });
    }

    /**
     * Restarts playback of playUrl for the current episode. It reloads the saved position for
     * espId and releases the player; after 600 ms it sets the title and URL, starts playback and
     * reports history.
     */
    private void startPlay() {
        Log.e("aaaa", "aaaa startPlay:" + playUrl);
        // All rows are loaded, and the first whose videoId equals espId is used; without a match,
        // playDuration keeps its value.
        List<VideoRecord> records = LitePal.findAll(VideoRecord.class);
        for (VideoRecord record : records) {
            if (record.getVideoId() == espId) {
                playDuration = (int) record.getDuration();
                Log.e(TAG, "playDuration------" + playDuration);
                break;
            }
        }
        mViewBinding.player.release();
        // The delayed block reads detailBack and playUrl when it runs, so a load that finishes
        // within the 600 ms is the one that plays.
        mViewBinding.player.postDelayed(() -> {
            videoTitleView.setTitle(detailBack.name + " " + detailBack.currentEpisode.episode);
            mViewBinding.player.setUrl(playUrl);
            mViewBinding.player.start();
            // History is reported each time a stream is started, including restarts after a
            // factory change.
            commitHistory();
        }, 600);


    }

    public void showDanMu() {
        myDanmakuView.show();
    }

    public void hideDanMu() {
        myDanmakuView.hide();
    }

    /**
     * isFullScreen is not read; the cast picker is the same in both modes.
     */
    public void openTp(boolean isFullScreen) {
        showMovieTp();
    }

    /**
     * Full screen uses the right-hand drawer and otherwise the bottom popup; each keeps its own
     * speed and skip controls.
     */
    public void openSetting(boolean isFullScreen) {
        if (isFullScreen) {
            showFullScreenSettingDialog();
        } else {
            showSettingDialog();
        }
    }

    /**
     * The flag is not read; the right-hand drawer is always used.
     */
    public void openSource(boolean fullScreen) {
        showSourceListFullDialog();
    }

    /**
     * Selects and loads the episode after currentIndex, unless currentIndex is the last one;
     * fullScreen is not read.
     */
    public void playNext(boolean fullScreen) {
        if ((currentIndex + 1) != detailBack.episodeList.size()) {
            mViewBinding.player.release();
            // Marks the prepare view as switching until getNumber's handlers clear it.
            prepareView.isChange(true);
            for (VideoDetailBack.EpisodeListDTO bean : countBeans) {
                bean.isSelect = false;
            }
            countBeans.get(currentIndex + 1).isSelect = true;
            countAdapter.notifyDataSetChanged();
            mViewBinding.recyclerview.getLayoutManager().scrollToPosition(currentIndex + 1);
            Log.e(TAG, "currentIndex===" + currentIndex);
            espId = detailBack.episodeList.get(currentIndex + 1).id;
            espName = detailBack.episodeList.get(currentIndex + 1).episode;
            playDuration = 0;
            Log.e("aaaa", "aaaa 222222");
            getNumber(2, false);
        }
    }

    /**
     * Loads recommendations for movieType, with RxLife tying the subscription to the activity
     * lifecycle. The footer view is inflated and set again on every successful load.
     */
    public final void setRecommend() {
        Map<String, Object> params = new HashMap();
        params.put("typeId", movieType);
        getApiService().moreLike(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))//感知生命周期
                .subscribe((response) -> {
                    if (mErrorManager.serverSuccess(response)) {
                        recommednList = response.getData();
                        recommendAdapter.setList(recommednList);

                        View footView = LayoutInflater.from(mContext).inflate(R.layout.layout_footview, null);
                        recommendAdapter.setFooterView(footView);
                    } else {
                        mErrorManager.serverResponseErrorHandler(response);
                    }
                }, (e) -> {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");

                });
    }

    /**
     * Loads the introduction for the current title. showDilaog true means a user tap asked for it:
     * a progress dialog is shown, and the dialog opens when the data arrives. In both cases the
     * type label is updated.
     */
    public void getIntroduce(boolean showDilaog) {
        if (showDilaog) {
            CustomDialog.showProgressDialog(this);
        }
        IntroduceBodyBean introduceBodyBean = new IntroduceBodyBean();
        introduceBodyBean.id = movieId;
        introduceBodyBean.typeId = movieType;
        getApiService().movieDesc(introduceBodyBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))//感知生命周期
                .subscribe((response) -> {
                    if (mErrorManager.serverSuccess(response)) {
                        introduceBack = response.getData();
                        mViewBinding.tvType.setText(introduceBack.classify);
                        if (showDilaog) {
                            showIntroDialog();
                        }
                    } else {
                        mErrorManager.serverResponseErrorHandler(response);
                    }
                    if (showDilaog) {
                        CustomDialog.closeProgressDialog();
                    }

                }, (e) -> {
                    if (showDilaog) {
                        CustomDialog.closeProgressDialog();
                    }
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                }).isDisposed();
    }

    public SourceAdapter sourceAdapter;

    /**
     * Reports the current title, episode and source to the history endpoint, with watchDuration
     * sent as 0. Nothing is sent before a detail has loaded.
     */
    public final void commitHistory() {
        if (detailBack == null) {
            return;
        }
        HistoryRequestBean requestBean = new HistoryRequestBean();
        requestBean.episode = detailBack.currentEpisode.episode;
        requestBean.id = detailBack.id;
        requestBean.playerId = detailBack.playerId;
        requestBean.typeId = detailBack.typeId;
        requestBean.watchDuration = 0;
        Log.e(TAG, requestBean.toString());
        getApiService().commitHistotyMovie(requestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))//感知生命周期
                .subscribe((response) -> {
                    if (!mErrorManager.serverSuccess(response)) {
                        mErrorManager.serverResponseErrorHandler(response);
                    }
                }, (e) -> {
                    e.printStackTrace();
                });
    }


    /**
     * Pauses playback; a stream still preparing is released rather than left to finish in the
     * background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mViewBinding.player != null) {
            mViewBinding.player.pause();
            // 1: 准备中
            if (mViewBinding.player.getCurrentPlayState() == BaseVideoView.STATE_PREPARING) {
                mViewBinding.player.release();
            }
        }

    }

    /**
     * Resumes playback unless the ad-gate condition from getNumber still holds, in which case
     * playback waits for the reward ad.
     */
    @Override
    public void onResume() {
        super.onResume();
        long lastAdTime = MMKV.defaultMMKV().getLong("movie_ad_time", 0);
        boolean isNeedWatchAd = System.currentTimeMillis() - lastAdTime >= videoAdValue * 60 * 1000;
        if (isAdOpen && isNeedWatchAd) {
            //不关闭，不继续播放
        } else {
            if (mViewBinding.player != null) {
                mViewBinding.player.resume();
            }
        }
    }

    /**
     * Stores playDuration under espId in VideoRecord: an existing row is updated with updateAll,
     * and otherwise a new row is saved. startPlay reads the value back when the same episode
     * starts again.
     */
    @Override
    public void onStop() {
        super.onStop();
        boolean isSave = false;
        List<VideoRecord> records = LitePal.findAll(VideoRecord.class);
        for (VideoRecord record : records) {
            if (record.getVideoId() == espId) {
                isSave = true;
                VideoRecord videoRecord = new VideoRecord();
                videoRecord.setVideoId(espId);
                videoRecord.setDuration(playDuration);
                videoRecord.updateAll("videoId = ?", "" + espId);
            }
        }
        if (!isSave) {
            VideoRecord record = new VideoRecord();
            record.setVideoId(espId);
            record.setDuration(playDuration);
            record.save();
        }

    }

    @Override
    public void onDestroy() {
        // Pending danmaku ticks and the preparing timeout are removed first, so neither runs
        // against a destroyed screen.
        mHandler.removeCallbacks(runnable);
        myHandler.removeMessages(0);
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        if (mTTRewardVideoAd != null && mTTRewardVideoAd.getMediationManager() != null) {
            mTTRewardVideoAd.getMediationManager().destroy();
        }
        if (mTTFullScreenVideoAd != null && mTTFullScreenVideoAd.getMediationManager() != null) {
            mTTFullScreenVideoAd.getMediationManager().destroy();
        }
        super.onDestroy();
        // Casting is shut down after the base class: the local server is stopped, the chosen
        // device is disconnected and the cast service is unbound.
        DLNACastManager.INSTANCE.stopLocalHttpServer();
        if (currentDevice != null) {
            DLNACastManager.INSTANCE.disconnectDevice(currentDevice);
        }
        DLNACastManager.INSTANCE.unbindCastService(this);
        // The player is released last.
        if (mViewBinding.player != null) {
            mViewBinding.player.pause();
            mViewBinding.player.release();
        }


    }

    /**
     * The video view gets the back press first; the screen closes only when the view does not
     * handle it.
     */
    @Override
    public void onBackPressed() {
        if (mViewBinding.player == null || !mViewBinding.player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Row for one source, showing its name and episode count. The selected source, marked by
     * isSelect, gets a check mark and the red background. The strip and every popup bind instances
     * of this adapter to sourceBeans.
     */
    public class SourceAdapter extends BaseQuickAdapter<VideoDetailBack.PlayerListDTO, BaseViewHolder> {

        public SourceAdapter(List data) {
            super(R.layout.item_source, data);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, VideoDetailBack.PlayerListDTO sourceBean) {
            RelativeLayout llContent = baseViewHolder.getView(R.id.ll_content);
            TextView tvCount = baseViewHolder.getView(R.id.tv_count);
            TextView tvType = baseViewHolder.getView(R.id.tv_type);
            ImageView iv_gou = baseViewHolder.getView(R.id.iv_gou);
            tvType.setText(sourceBean.moviePlayerName);
            tvCount.setText(sourceBean.episodeTotal + "个视频");
            if (sourceBean.isSelect) {
                tvCount.setTextColor(VideoDetailActivity.this.getColor(R.color.main_text_color_night));
                iv_gou.setVisibility(View.VISIBLE);
                llContent.setBackgroundResource(R.drawable.shape_r8_red);
            } else {
                tvCount.setTextColor(VideoDetailActivity.this.getColor(R.color.main_text_detail_color_night));
                iv_gou.setVisibility(View.GONE);
                llContent.setBackgroundResource(R.drawable.shape_r8_line_35);
            }
        }
    }


    /**
     * Episode cell showing the episode name; the selected episode shows an animated tag.
     */
    public class CountAdapter extends BaseQuickAdapter<VideoDetailBack.EpisodeListDTO, BaseViewHolder> {

        /**
         * isDialog picks the grid cell layout used in popups instead of the strip layout.
         */
        public CountAdapter(boolean isDialog, List data) {
            super(isDialog ? R.layout.item_count_dialog_tab : R.layout.item_count_tab, data);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, VideoDetailBack.EpisodeListDTO countBean) {
            TextView tv_type = baseViewHolder.getView(R.id.tv_type);
            ImageView iv_tag = baseViewHolder.getView(R.id.iv_tag);
            tv_type.setText(countBean.episode);
            if (countBean.isSelect) {
                iv_tag.setVisibility(View.VISIBLE);
                Glide.with(VideoDetailActivity.this.mContext).asGif().load(R.drawable.selected).into(iv_tag);
            } else {
                iv_tag.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Recommendation cell with a cover, a name and an episode-count label; covers are
     * center-cropped with 6 dp corners.
     */
    public class RecommendAdapter extends BaseQuickAdapter<VideoDetailRecommendBack, BaseViewHolder> {

        public RecommendAdapter() {
            super(R.layout.item_other_video);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, VideoDetailRecommendBack typeBean) {
            ImageView imageView = baseViewHolder.getView(R.id.iv_video);
            baseViewHolder.setText(R.id.tv_num, "更新至" + typeBean.totalEpisode + "集");
            Glide.with(VideoDetailActivity.this.mContext)
                    .load(typeBean.cover)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.shape_default_6dp)
                    .transform(new CenterCrop(), new RoundedCorners(UIUtils.dp2px(VideoDetailActivity.this.mContext, 6)))
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .into(imageView);
            baseViewHolder.setText(R.id.tv_name, typeBean.name);

        }
    }


    /**
     * The dialog is built once per title and reused. Its text is read from introduceBack in
     * onCreate, so it shows the introduction loaded when the dialog was first created.
     */
    public final void showIntroDialog() {
        if (introDialog == null) {
            // Sized to the scroll area under the player.
            introDialog = new XPopup.Builder(this).dismissOnBackPressed(true).dismissOnTouchOutside(true).maxWidth(UIUtils.getScreenWidthInPx(this))
                    .hasShadowBg(false)
                    .maxHeight(mViewBinding.scrollContent.getHeight())
                    .popupHeight(mViewBinding.scrollContent.getHeight())
                    .navigationBarColor(getColor(R.color.main_color_night))
                    .asCustom(new BottomPopupView(this) {
                        @Override
                        public int getImplLayoutId() {
                            return R.layout.dialog_movie_detaile;
                        }

                        @Override
                        public void onCreate() {
                            super.onCreate();
                            TextView tvIntroduceName = findViewById(R.id.tv_introduce_name);
                            TextView tvDaoyan = findViewById(R.id.tv_daoyan);
                            TextView tvZhuyan = findViewById(R.id.tv_zhuyan);
                            TextView tvLeixing = findViewById(R.id.tv_leixing);
                            TextView tvArea = findViewById(R.id.tv_area);
                            TextView tvDate = findViewById(R.id.tv_date);
                            TextView tvIntroduce = findViewById(R.id.tv_introduce);
                            tvIntroduceName.setText(introduceBack.name);
                            tvDaoyan.setText(introduceBack.director);
                            tvZhuyan.setText(introduceBack.star);
                            tvLeixing.setText(introduceBack.classify);
                            tvArea.setText(introduceBack.area);
                            tvDate.setText(introduceBack.year);
                            tvIntroduce.setText(introduceBack.introduce);
                            findViewById(R.id.iv_close).setOnClickListener(new OnClickListenerImpl() {
                                @Override
                                public void click(View v) {
                                    dismiss();
                                }
                            });
                        }
                    });
        }
        introDialog.show();
    }


    /**
     * Right-hand drawer with sources and episodes, built once per title. Its adapters were given
     * sourceBeans and countBeans themselves, so notifyList only redraws them.
     */
    private void showSourceListFullDialog() {
        if (sourceFullDialog == null) {
            sourceFullDialog = new XPopup.Builder(this).dismissOnBackPressed(true).dismissOnTouchOutside(true)
                    .popupPosition(PopupPosition.Right).enableDrag(false)
                    .hasShadowBg(false)
                    .navigationBarColor(getColor(R.color.main_color_night))
                    .asCustom(new SourceFullPopupView(this));
        }

        sourceFullDialog.show();
    }

    /**
     * Bottom popup with sources and episodes, built once per title. Its episode list is a copy, so
     * notifyList refills it from countBeans before every show.
     */
    public final void showSourceListDialog() {
        if (sourceDialog == null) {
            sourceDialog = new XPopup.Builder(this).dismissOnBackPressed(true).dismissOnTouchOutside(true).maxWidth(UIUtils.getScreenWidthInPx(this))
                    .hasShadowBg(false).enableDrag(false)
                    .maxHeight(mViewBinding.scrollContent.getHeight())
                    .popupHeight(mViewBinding.scrollContent.getHeight())
                    .navigationBarColor(getColor(R.color.main_color_night))
                    .asCustom(new SourceBottomPopupView(this));
        }
        ((SourceBottomPopupView) sourceDialog).notifyList();
        sourceDialog.show();
    }

    /**
     * Full-screen settings drawer, built once per title. Highlights and seek bars are set from the
     * fields when it is created; later changes come from its own clicks.
     */
    private void showFullScreenSettingDialog() {
        if (settingFullDialog == null) {
            XPopup.Builder builder = new XPopup.Builder(this);
            builder.dismissOnBackPressed(true);
            builder.dismissOnTouchOutside(true);
            builder.popupPosition(PopupPosition.Right);
            builder.hasShadowBg(false);
            builder.maxHeight(UIUtils.getScreenHeight(this));
            builder.popupHeight(mViewBinding.scrollContent.getHeight());
            builder.navigationBarColor(getColor(R.color.main_color_night));
            settingFullDialog = builder.asCustom(new DrawerPopupView(this) {
                public TextView screen_1;
                public TextView screen_2;
                public TextView speed_1;
                public TextView speed_2;
                public TextView speed_3;
                public TextView speed_4;
                public TextView speed_5;
                public TextView speed_6;
                public IndicatorSeekBar movie_start;
                public IndicatorSeekBar movie_end;
                public TextView start_time;
                public TextView end_time;

                @Override
                public int getImplLayoutId() {
                    return R.layout.dialog_movie_setting_detaile_full;
                }

                @Override
                public void onCreate() {
                    super.onCreate();
                    screen_1 = findViewById(R.id.screen_1);
                    screen_2 = findViewById(R.id.screen_2);
                    speed_1 = findViewById(R.id.speed_1);
                    speed_2 = findViewById(R.id.speed_2);
                    speed_3 = findViewById(R.id.speed_3);
                    speed_4 = findViewById(R.id.speed_4);
                    speed_5 = findViewById(R.id.speed_5);
                    speed_6 = findViewById(R.id.speed_6);
                    movie_start = findViewById(R.id.movie_start);
                    start_time = findViewById(R.id.start_time);
                    movie_end = findViewById(R.id.movie_end);
                    end_time = findViewById(R.id.end_time);
                    screen_1.setBackgroundResource(videoScreenMode == 1 ? R.drawable.shape_impr_6dp : R.drawable.shape_default_6dp);
                    screen_2.setBackgroundResource(videoScreenMode == 2 ? R.drawable.shape_impr_6dp : R.drawable.shape_default_6dp);
                    speed_1.setBackgroundResource(videoSpeed == 1 ? R.drawable.shape_impr_6dp : R.drawable.shape_default_6dp);
                    speed_2.setBackgroundResource(videoSpeed == 2 ? R.drawable.shape_impr_6dp : R.drawable.shape_default_6dp);
                    speed_3.setBackgroundResource(videoSpeed == 3 ? R.drawable.shape_impr_6dp : R.drawable.shape_default_6dp);
                    speed_4.setBackgroundResource(videoSpeed == 4 ? R.drawable.shape_impr_6dp : R.drawable.shape_default_6dp);
                    speed_5.setBackgroundResource(videoSpeed == 5 ? R.drawable.shape_impr_6dp : R.drawable.shape_default_6dp);
                    speed_6.setBackgroundResource(videoSpeed == 6 ? R.drawable.shape_impr_6dp : R.drawable.shape_default_6dp);
                    // The seek bars take the skip times in seconds.
                    movie_start.setProgress(startTime);
                    movie_end.setProgress(endTime);
                    movie_start.setOnSeekChangeListener(new OnSeekChangeListener() {
                        @Override
                        public void onSeeking(SeekParams seekParams) {
                            // Shows seconds as minutes and seconds with leading zeros. Example:
                            // 125 gives 2 min 5 s, shown as "02:05"; 75 gives "01:15".
                            int miao = seekParams.progress % 60;
                            int fen = (seekParams.progress % 3600) / 60;
                            if (miao >= 10) {
                                start_time.setText("0" + fen + ":" + miao);
                            } else {
                                start_time.setText("0" + fen + ":0" + miao);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                            // 当拖动开始时
                        }

                        @Override
                        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                            // 当拖动结束时
                            startTime = seekBar.getProgress();
                            // Saved only when the drag ends, in the "start&end" form that
                            // initSkipTime parses. The new startTime applies to the progress
                            // listener at once.
                            mSetting.edit().putString(cacheId, startTime + "&" + endTime).apply();
                        }
                    });
                    movie_end.setOnSeekChangeListener(new OnSeekChangeListener() {
                        @Override
                        public void onSeeking(SeekParams seekParams) {
                            int miao = seekParams.progress % 60;
                            int fen = (seekParams.progress % 3600) / 60;
                            if (miao >= 10) {
                                end_time.setText("0" + fen + ":" + miao);
                            } else {
                                end_time.setText("0" + fen + ":0" + miao);
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                            // 当拖动开始时
                        }

                        @Override
                        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                            // 当拖动结束时
                            endTime = seekBar.getProgress();
                            // Stored the same way as the opening skip, and the progress listener
                            // uses the new endTime at once.
                            mSetting.edit().putString(cacheId, startTime + "&" + endTime).apply();
                        }
                    });
                    // Screen-mode clicks set the scale type on the player and store
                    // videoScreenMode, so both popups highlight the same choice.
                    screen_1.setOnClickListener(new OnClickListenerImpl() {
                        @Override
                        public void click(View v) {
                            screen_1.setBackgroundResource(R.drawable.shape_impr_6dp);
                            screen_2.setBackgroundResource(R.drawable.shape_default_6dp);
                            mViewBinding.player.setScreenScaleType(BaseVideoView.SCREEN_SCALE_DEFAULT);
                            videoScreenMode = 1;
                        }
                    });
                    screen_2.setOnClickListener(new OnClickListenerImpl() {
                        @Override
                        public void click(View v) {
                            screen_1.setBackgroundResource(R.drawable.shape_default_6dp);
                            screen_2.setBackgroundResource(R.drawable.shape_impr_6dp);
                            mViewBinding.player.setScreenScaleType(BaseVideoView.SCREEN_SCALE_CENTER_CROP);
                            videoScreenMode = 2;
                        }
                    });
                    // Each speed option sets the player speed, stores videoSpeed for the next
                    // STATE_PLAYING, and sets the danmaku scroll speed from the same table used
                    // there.
                    speed_1.setOnClickListener(new OnClickListenerImpl() {
                        @Override
                        public void click(View v) {
                            speed_1.setBackgroundResource(R.drawable.shape_impr_6dp);
                            speed_2.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_3.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_4.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_5.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_6.setBackgroundResource(R.drawable.shape_default_6dp);
                            mViewBinding.player.setSpeed(0.75f);
                            videoSpeed = 1;
                            myDanmakuView.setScrollSpeed(2.9f);
                        }
                    });
                    speed_2.setOnClickListener(new OnClickListenerImpl() {
                        @Override
                        public void click(View v) {
                            speed_1.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_2.setBackgroundResource(R.drawable.shape_impr_6dp);
                            speed_3.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_4.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_5.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_6.setBackgroundResource(R.drawable.shape_default_6dp);
                            mViewBinding.player.setSpeed(1f);
                            videoSpeed = 2;
                            myDanmakuView.setScrollSpeed(2.2f);
                        }
                    });
                    speed_3.setOnClickListener(new OnClickListenerImpl() {
                        @Override
                        public void click(View v) {
                            speed_1.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_2.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_3.setBackgroundResource(R.drawable.shape_impr_6dp);
                            speed_4.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_5.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_6.setBackgroundResource(R.drawable.shape_default_6dp);
                            mViewBinding.player.setSpeed(1.25f);
                            videoSpeed = 3;
                            myDanmakuView.setScrollSpeed(1.76f);
                        }
                    });
                    speed_4.setOnClickListener(new OnClickListenerImpl() {
                        @Override
                        public void click(View v) {
                            speed_1.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_2.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_3.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_4.setBackgroundResource(R.drawable.shape_impr_6dp);
                            speed_5.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_6.setBackgroundResource(R.drawable.shape_default_6dp);
                            mViewBinding.player.setSpeed(1.5f);
                            videoSpeed = 4;
                            myDanmakuView.setScrollSpeed(1.46f);
                        }
                    });
                    speed_5.setOnClickListener(new OnClickListenerImpl() {
                        @Override
                        public void click(View v) {
                            speed_1.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_2.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_3.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_4.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_5.setBackgroundResource(R.drawable.shape_impr_6dp);
                            speed_6.setBackgroundResource(R.drawable.shape_default_6dp);
                            mViewBinding.player.setSpeed(1.75f);
                            videoSpeed = 5;
                            myDanmakuView.setScrollSpeed(1.26f);
                        }
                    });
                    speed_6.setOnClickListener(new OnClickListenerImpl() {
                        @Override
                        public void click(View v) {
                            speed_1.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_2.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_3.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_4.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_5.setBackgroundResource(R.drawable.shape_default_6dp);
                            speed_6.setBackgroundResource(R.drawable.shape_impr_6dp);
                            mViewBinding.player.setSpeed(2f);
                            videoSpeed = 6;
                            myDanmakuView.setScrollSpeed(1.1f);
                        }
                    });
                }
            });
        }
        settingFullDialog.show();
    }

    /**
     * Bottom settings popup, built once per title. Its screen and speed clicks change the player
     * and videoSpeed but not videoScreenMode or the danmaku scroll speed; the scroll speed follows
     * videoSpeed at the next STATE_PLAYING.
     */
    private void showSettingDialog() {
        if (settingDialog == null) {
            settingDialog = new XPopup.Builder(this).dismissOnBackPressed(true).dismissOnTouchOutside(true).maxWidth(UIUtils.getScreenWidthInPx(this))
                    .hasShadowBg(false)
                    .maxHeight(mViewBinding.scrollContent.getHeight())
                    .popupHeight(mViewBinding.scrollContent.getHeight())
                    .navigationBarColor(getColor(R.color.main_color_night))
                    .asCustom(new BottomPopupView(this) {
                        public TextView screen_1;
                        public TextView screen_2;
                        public TextView speed_1;
                        public TextView speed_2;
                        public TextView speed_3;
                        public TextView speed_4;
                        public TextView speed_5;
                        public TextView speed_6;
                        public IndicatorSeekBar movie_start;
                        public IndicatorSeekBar movie_end;
                        public TextView start_time;
                        public TextView end_time;

                        @Override
                        public int getImplLayoutId() {
                            return R.layout.dialog_movie_setting_detaile;
                        }

                        @Override
                        public void onCreate() {
                            super.onCreate();
                            findViewById(R.id.iv_dialogcountsclose).setOnClickListener(new OnClickListenerImpl() {
                                @Override
                                public void click(View v) {
                                    dismiss();
                                }
                            });
                            screen_1 = findViewById(R.id.screen_1);
                            screen_2 = findViewById(R.id.screen_2);
                            speed_1 = findViewById(R.id.speed_1);
                            speed_2 = findViewById(R.id.speed_2);
                            speed_3 = findViewById(R.id.speed_3);
                            speed_4 = findViewById(R.id.speed_4);
                            speed_5 = findViewById(R.id.speed_5);
                            speed_6 = findViewById(R.id.speed_6);
                            movie_start = findViewById(R.id.movie_start);
                            start_time = findViewById(R.id.start_time);
                            movie_end = findViewById(R.id.movie_end);
                            end_time = findViewById(R.id.end_time);
                            screen_1.setBackgroundResource(videoScreenMode == 1 ? R.drawable.shape_impr_6dp : R.drawable.shape_default_6dp);
                            screen_2.setBackgroundResource(videoScreenMode == 2 ? R.drawable.shape_impr_6dp : R.drawable.shape_default_6dp);
                            speed_1.setBackgroundResource(videoSpeed == 1 ? R.drawable.shape_impr_6dp : R.drawable.shape_default_6dp);
                            speed_2.setBackgroundResource(videoSpeed == 2 ? R.drawable.shape_impr_6dp : R.drawable.shape_default_6dp);
                            speed_3.setBackgroundResource(videoSpeed == 3 ? R.drawable.shape_impr_6dp : R.drawable.shape_default_6dp);
                            speed_4.setBackgroundResource(videoSpeed == 4 ? R.drawable.shape_impr_6dp : R.drawable.shape_default_6dp);
                            speed_5.setBackgroundResource(videoSpeed == 5 ? R.drawable.shape_impr_6dp : R.drawable.shape_default_6dp);
                            speed_6.setBackgroundResource(videoSpeed == 6 ? R.drawable.shape_impr_6dp : R.drawable.shape_default_6dp);
                            movie_start.setOnSeekChangeListener(new OnSeekChangeListener() {
                                @Override
                                public void onSeeking(SeekParams seekParams) {
                                    int miao = seekParams.progress % 60;
                                    int fen = (seekParams.progress % 3600) / 60;
                                    if (miao >= 10) {
                                        start_time.setText("0" + fen + ":" + miao);
                                    } else {
                                        start_time.setText("0" + fen + ":0" + miao);
                                    }
                                }

                                @Override
                                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                                    // 当拖动开始时
                                }

                                @Override
                                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                                    // 当拖动结束时
                                    startTime = seekBar.getProgress();
                                    mSetting.edit().putString(cacheId, startTime + "&" + endTime).apply();
                                }
                            });
                            movie_end.setOnSeekChangeListener(new OnSeekChangeListener() {
                                @Override
                                public void onSeeking(SeekParams seekParams) {
                                    int miao = seekParams.progress % 60;
                                    int fen = (seekParams.progress % 3600) / 60;
                                    if (miao >= 10) {
                                        end_time.setText("0" + fen + ":" + miao);
                                    } else {
                                        end_time.setText("0" + fen + ":0" + miao);
                                    }
                                }

                                @Override
                                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                                    // 当拖动开始时
                                }

                                @Override
                                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                                    // 当拖动结束时
                                    endTime = seekBar.getProgress();
                                    mSetting.edit().putString(cacheId, startTime + "&" + endTime).apply();
                                }
                            });
                            movie_start.setProgress(startTime);
                            movie_end.setProgress(endTime);
                            screen_1.setOnClickListener(new OnClickListenerImpl() {
                                @Override
                                public void click(View v) {
                                    screen_1.setBackgroundResource(R.drawable.shape_impr_6dp);
                                    screen_2.setBackgroundResource(R.drawable.shape_default_6dp);
                                    mViewBinding.player.setScreenScaleType(BaseVideoView.SCREEN_SCALE_DEFAULT);
                                }
                            });
                            screen_2.setOnClickListener(new OnClickListenerImpl() {
                                @Override
                                public void click(View v) {
                                    screen_1.setBackgroundResource(R.drawable.shape_default_6dp);
                                    screen_2.setBackgroundResource(R.drawable.shape_impr_6dp);
                                    mViewBinding.player.setScreenScaleType(BaseVideoView.SCREEN_SCALE_CENTER_CROP);
                                }
                            });
                            speed_1.setOnClickListener(new OnClickListenerImpl() {
                                @Override
                                public void click(View v) {
                                    speed_1.setBackgroundResource(R.drawable.shape_impr_6dp);
                                    speed_2.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_3.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_4.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_5.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_6.setBackgroundResource(R.drawable.shape_default_6dp);
                                    mViewBinding.player.setSpeed(0.75f);
                                    videoSpeed = 1;
                                }
                            });
                            speed_2.setOnClickListener(new OnClickListenerImpl() {
                                @Override
                                public void click(View v) {
                                    speed_1.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_2.setBackgroundResource(R.drawable.shape_impr_6dp);
                                    speed_3.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_4.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_5.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_6.setBackgroundResource(R.drawable.shape_default_6dp);
                                    mViewBinding.player.setSpeed(1f);
                                    videoSpeed = 2;
                                }
                            });
                            speed_3.setOnClickListener(new OnClickListenerImpl() {
                                @Override
                                public void click(View v) {
                                    speed_1.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_2.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_3.setBackgroundResource(R.drawable.shape_impr_6dp);
                                    speed_4.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_5.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_6.setBackgroundResource(R.drawable.shape_default_6dp);
                                    mViewBinding.player.setSpeed(1.25f);
                                    videoSpeed = 3;
                                }
                            });
                            speed_4.setOnClickListener(new OnClickListenerImpl() {
                                @Override
                                public void click(View v) {
                                    speed_1.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_2.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_3.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_4.setBackgroundResource(R.drawable.shape_impr_6dp);
                                    speed_5.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_6.setBackgroundResource(R.drawable.shape_default_6dp);
                                    mViewBinding.player.setSpeed(1.5f);
                                    videoSpeed = 4;
                                }
                            });
                            speed_5.setOnClickListener(new OnClickListenerImpl() {
                                @Override
                                public void click(View v) {
                                    speed_1.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_2.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_3.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_4.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_5.setBackgroundResource(R.drawable.shape_impr_6dp);
                                    speed_6.setBackgroundResource(R.drawable.shape_default_6dp);
                                    mViewBinding.player.setSpeed(1.75f);
                                    videoSpeed = 5;
                                }
                            });
                            speed_6.setOnClickListener(new OnClickListenerImpl() {
                                @Override
                                public void click(View v) {
                                    speed_1.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_2.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_3.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_4.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_5.setBackgroundResource(R.drawable.shape_default_6dp);
                                    speed_6.setBackgroundResource(R.drawable.shape_impr_6dp);
                                    mViewBinding.player.setSpeed(2f);
                                    videoSpeed = 6;
                                }
                            });
                        }
                    });
        }

        settingDialog.show();
    }

    /**
     * The confirm dialog is created once and reused; its confirm calls doCollect.
     */
    public final void showCollect() {
        if (collectDialog == null) {
            collectDialog = new CollectDialog();
            collectDialog.setCallBack(new CollectDialog.OnCallBack() {
                @Override
                public void onConfirm() {
                    doCollect();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
        }
        collectDialog.show(getSupportFragmentManager(), "collect");
    }

    /**
     * Same pattern for removal: one dialog, reused, confirming through doCollect.
     */
    public final void showCancleCollect() {
        if (cancelCollectDialog == null) {
            cancelCollectDialog = new CancelCollectDialog();
            cancelCollectDialog.setCallBack(new CancelCollectDialog.OnCallBack() {
                @Override
                public void onConfirm() {
                    doCollect();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onDismiss() {

                }
            });
        }
        cancelCollectDialog.show(getSupportFragmentManager(), "cancleCollect");
    }

    /**
     * Adds the title to the collection or removes it: action 1 when it is not collected, 0 when it
     * is. The icon and flag change only after the server accepts, so a failed request leaves both
     * unchanged.
     */
    public final void doCollect() {
        if (detailBack == null) {
            return;
        }
        CustomDialog.showProgressDialog(mContext);
        CollectRequestBean bean = new CollectRequestBean();
        bean.setAction(iscollect ? 0 : 1);
        bean.setId(detailBack.id);
        bean.setTypeId(detailBack.typeId);
        getApiService().collectMovie(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))//感知生命周期
                .subscribe((response) -> {
                    if (mErrorManager.serverSuccess(response)) {
                        if (iscollect) {
                            mViewBinding.ivCollect.setImageResource(R.drawable.icon_movie_uncollect);
                            iscollect = false;
                        } else {
                            mViewBinding.ivCollect.setImageResource(R.drawable.icon_video_collected);
                            iscollect = true;
                        }
                    } else {
                        mErrorManager.serverResponseErrorHandler(response);
                    }
                    CustomDialog.closeProgressDialog();
                }, (e) -> {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }


    /**
     * Loads one feed ad into the page when the banner setting for this screen is "1"; any other
     * value hides rlBanner. The request width is the app screen width.
     */
    private void setBanner() {
        String isOpen = AdConfigUtils.getAdConfig(NetApi.get().getCacheUserInfo(), AdConfigUtils.BANNER, AdConfigUtils.MOVIE_PLAYER, SpManager.getConfig(mSetting));
        if (!"1".equals(isOpen)) {
            mViewBinding.rlBanner.setVisibility(View.GONE);
            return;
        }
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(this);
        Log.e(TAG, "setBanner: " + AdUtils.getAdId(AdUtils.BANNER, AdUtils.MOVIE_PLAYER_BANNER_AD_ID, SpManager.getConfigIds(mSetting)));
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdUtils.getAdId(AdUtils.BANNER, AdUtils.MOVIE_PLAYER_BANNER_AD_ID, SpManager.getConfigIds(mSetting)))
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(ScreenUtils.getAppScreenWidth(), 0)
                .build();

        adNativeLoader.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                Log.d("ad", "feed load fail, errCode: " + errCode + ", errMsg: " + errMsg);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ad) {
                // Only the first ad in the list is shown.
                if (ad != null && ad.size() > 0) {
                    Log.d("ad", "feed load success");
                    mTTFeedAd = ad.get(0);
                    showFeedAd();
                } else {
                    Log.d("ad", "feed load success, but list is null");
                }

            }
        });

    }

    /**
     * Shows the loaded feed ad if it is an express ad: the ad view replaces whatever content holds
     * and is then rendered. In this code, ads without a mediation manager, and ads that are not
     * express, are not shown.
     */
    public final void showFeedAd() {
        if (mTTFeedAd == null) {
            Log.i("ad", "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // Dislike selections hide rlBanner through getDislikeCallback.
        mTTFeedAd.setDislikeCallback(this, getDislikeCallback());
        MediationNativeManager mediationManager = mTTFeedAd.getMediationManager();
        if (mediationManager != null) {
            if (mediationManager.isExpress()) {
                mTTFeedAd.setExpressRenderListener(getExpressAdInteractionListener());
                View expressView = mTTFeedAd.getAdView();
                if (expressView != null && mViewBinding.content != null) {

                    mViewBinding.content.removeAllViews();
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mViewBinding.content.addView(expressView, layoutParams);

                    //调用render方法开始渲染广告，必须调用！！！
                    mTTFeedAd.render();
                }
            }
        }
    }

    /**
     * Render and click callbacks are only logged.
     */
    public final MediationExpressRenderListener getExpressAdInteractionListener() {
        return new MediationExpressRenderListener() {
            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d("ad", "feed express render fail, errCode: " + code + ", errMsg: " + msg);
            }

            @Override
            public void onAdClick() {
                Log.d("ad", "feed express click");
            }

            @Override
            public void onAdShow() {
                Log.d("ad", "feed express show");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                //广告渲染成功的回调

                Log.d("ad", "feed express render success");
            }
        };
    }

    /**
     * Picking a dislike reason removes and hides the banner area; showing and cancelling do
     * nothing.
     */
    public final TTAdDislike.DislikeInteractionCallback getDislikeCallback() {
        return new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                mViewBinding.rlBanner.removeAllViews();
                mViewBinding.rlBanner.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * Share popup, built once per title. It shows the title name, the introduction cover and a 90
     * dp QR code of the stored share URL. Copy puts that URL on the clipboard, and share or a long
     * press on the code saves a picture of the card.
     */
    private void showShareDialog() {
        if (dialog == null) {
            dialog = new XPopup.Builder(this).dismissOnBackPressed(true).dismissOnTouchOutside(true)
                    .navigationBarColor(getColor(R.color.main_color_night))
                    .maxWidth(UIUtils.getScreenWidthInPx(this))
                    .asCustom(new BottomPopupView(this) {
                        public LinearLayout ll_content;
                        public ImageView iv_thumb;
                        public TextView tv_name;
                        public ImageView iv_code;

                        @Override
                        public int getImplLayoutId() {
                            return R.layout.dialog_sharevideo;
                        }

                        @Override
                        public void onCreate() {
                            super.onCreate();
                            ll_content = findViewById(R.id.ll_content);
                            iv_thumb = findViewById(R.id.iv_thumb);
                            iv_code = findViewById(R.id.iv_code);
                            tv_name = findViewById(R.id.tv_name);
                            findViewById(R.id.iv_close).setOnClickListener(new OnClickListenerImpl() {
                                @Override
                                public void click(View v) {
                                    dismiss();
                                }
                            });
                            // Returning false does not consume the long click.
                            findViewById(R.id.iv_code).setOnLongClickListener(v -> {
                                shareImage();
                                return false;
                            });
                            // Copying needs a stored share URL; without one, a toast asks to
                            // retry.
                            findViewById(R.id.tv_copy).setOnClickListener(new OnClickListenerImpl() {
                                @Override
                                public void click(View v) {
                                    if (TextUtils.isEmpty(SpManager.getShareUrl(mSetting))) {
                                        com.library.net.util.ToastUtil.showShort(getContext(), "链接为空,请稍后重试");
                                        return;
                                    }
                                    ADKSystemUtils.copyString(getContext(), SpManager.getShareUrl(mSetting));
                                    com.library.net.util.ToastUtil.showShort(getContext(), "已复制");
                                }
                            });

                            findViewById(R.id.tv_share).setOnClickListener(new OnClickListenerImpl() {
                                @Override
                                public void click(View v) {
                                    shareImage();
                                }
                            });

                            initData();
                        }

                        public void initData() {
                            // Reads detailBack.name when the popup is first built.
                            tv_name.setText(detailBack.name);
                            Glide.with(VideoDetailActivity.this.mContext)
                                    .load(introduceBack == null ? "" : introduceBack.cover)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new CenterCrop(), new RoundedCorners(UIUtils.dp2px(VideoDetailActivity.this.mContext, 10)))
                                    .transition(DrawableTransitionOptions.withCrossFade(300))
                                    .into(iv_thumb);
                            iv_thumb.requestLayout();
                            // No QR code is drawn when the share URL is missing.
                            if (!TextUtils.isEmpty(SpManager.getShareUrl(mSetting))) {

                                Bitmap bitmap = QrCodeUtil.createQRCode(SpManager.getShareUrl(mSetting), ADKDisplayUtil.dip2px(getContext(), 90));
                                Glide.with(getContext()).load(bitmap).into(iv_code);
                            }
                        }

                        // Requests permission through PermissionManager with code 11, then saves a
                        // screenshot of the card to the album as PNG; on refusal, only a toast is
                        // shown.
                        private void shareImage() {
                            PermissionManager.getInstance().requestPermission(getActivity(), 11, new PermissionManager.PermissionResultListener() {
                                @Override
                                public void onGranted() {
                                    ImageSaveUtil.saveAlbum(getActivity(), screenShot(ll_content), Bitmap.CompressFormat.PNG, 50, true);
                                    ToastUtil.showShort(getActivity(), "已保存");
                                }

                                @Override
                                public void onReject() {
                                    ToastUtil.showLong(getActivity(), "无存储权限，该功能无法使用");
                                }
                            });
                        }
                    });

        }
        dialog.show();
    }

    /**
     * A new cast picker is built on each opening, so each one registers its own listener and
     * starts a new search.
     */
    private void showMovieTp() {
        new XPopup.Builder(this).dismissOnBackPressed(true).dismissOnTouchOutside(true).navigationBarColor(getColor(R.color.main_color_night))
                .maxWidth(UIUtils.getScreenWidthInPx(this))
                .asCustom(new MovieTPFullScreenPopupView(this))
                .show();
    }


    /**
     * Copies the view's drawing cache into a separate ARGB_8888 bitmap, so the result stays valid
     * when the cache is redrawn. The drawing cache is left enabled.
     */
    public Bitmap screenShot(View view) {
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
    }


    /**
     * Shows an undismissable progress dialog, builds a vertical slot for mMediaId, creates fresh
     * listeners and requests a reward ad. The load listener closes the dialog and shows the ad.
     */
    public final void loadRewardVideoAd() {
        CustomDialog.showUnDismissProgressDialog(this);
        AdSlot adslot = new AdSlot.Builder().setCodeId(mMediaId).setOrientation(TTAdConstant.VERTICAL).build();
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(this);
        // New listener objects for each load give each ad its own isRewardValid, starting false.
        initListeners();
        adNativeLoader.loadRewardVideoAd(adslot, mRewardVideoListener);
    }

    /**
     * Attaches the interaction listener and shows the loaded ad on this activity; without a loaded
     * ad, it only logs.
     */
    private void showRewardVideoAd() {
        if (mTTRewardVideoAd == null) {
            Log.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardVideoAdInteractionListener);
        mTTRewardVideoAd.showRewardVideoAd(this);
    }

    public final void initListeners() {
        // Load callbacks: onError logs and closes the dialog; onRewardVideoAdLoad stores and shows
        // the ad; the cached callbacks close the dialog, and the one given an ad also stores it.
        mRewardVideoListener = new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "reward load fail: errCode: " + code + ", errMsg: " + message);
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.i(TAG, "reward load success");
                mTTRewardVideoAd = ad;
                CustomDialog.closeProgressDialog();
                showRewardVideoAd();//广告加载完成后再调用展示接口
            }

            @Override
            public void onRewardVideoCached() {
                Log.i(TAG, "reward cached success");
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                Log.i(TAG, "reward cached success 2");
                CustomDialog.closeProgressDialog();
                mTTRewardVideoAd = ad;
            }
        };
        // Interaction callbacks. isRewardValid is set by onRewardArrived and checked in onAdClose,
        // so closing an ad before its reward keeps the gate in place.
        mRewardVideoAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
            public boolean isRewardValid;

            @Override
            public void onAdShow() {
                Log.i(TAG, "reward show");

            }

            @Override
            public void onAdVideoBarClick() {
                Log.i(TAG, "reward click");
            }

            // After a valid reward, the gate is reset and removed, and the already resolved
            // playUrl starts.
            @Override
            public void onAdClose() {
                Log.i(TAG, "reward close");
                if (isRewardValid) {

                    watchAdView.setWatchAdState(false, 0, null);
                    controller.removeControlComponent(watchAdView);
                    watchAdView = null;
                    startPlay();
                }
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "reward onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.i(TAG, "reward onVideoError");
            }

            @Override
            public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                Log.i(TAG, "reward onRewardVerify");
            }

            // On a valid reward, the reward is reported with watchAd(0), and the time that
            // getNumber and onResume compare against videoAdValue is stored. A free_end_time 6
            // hours ahead is also stored (1000 × 3600 × 6 = 21,600,000 ms).
            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                Log.i(TAG, "reward onRewardArrived");
                if (isRewardValid) {
                    this.isRewardValid = true;
                    ToastUtil.showShort(mContext, "奖励已领取");
                    watchAd(0);
                    MMKV.defaultMMKV().putLong("movie_ad_time", System.currentTimeMillis());
                    mSetting.edit().putLong("free_end_time", System.currentTimeMillis() + 1000 * 3600 * 6).apply();
                }
            }

            @Override
            public void onSkippedVideo() {
                Log.i(TAG, "reward onSkippedVideo");
            }
        };
    }

    /**
     * Reports an ad action to the server with the configured ad config id and mMediaId, sending
     * type as userAction. After a successful report with type 1, another reward ad is loaded.
     */
    public final void watchAd(int type) {
        WatchAdRequestBean bean = new WatchAdRequestBean();
        bean.adConfigId = AdConfigUtils.getVideoUserPageId(NetApi.get().getCacheUserInfo(), AdConfigUtils.MOVIE_EXCITATION, AdConfigUtils.PLAYER_B, SpManager.getConfig(mSetting));
        bean.adId = mMediaId;
        bean.userAction = type;
        Log.e(TAG, bean.toString());
        getApiService().watchAd(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))//感知生命周期
                .subscribe((response) -> {
                    if (mErrorManager.serverSuccess(response)) {
                        CustomDialog.closeProgressDialog();
                        if (type == 1) {
                            loadRewardVideoAd();
                        }
                    } else {
                        CustomDialog.closeProgressDialog();
                        mErrorManager.serverResponseErrorHandler(response);
                    }
                }, (e) -> {
                    CustomDialog.closeProgressDialog();
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                });


    }

    /**
     * Cast picker listing the devices found by the cast manager. Tapping a device disconnects any
     * earlier one, highlights the new one and connects to it. Once connected, the current playUrl
     * is sent, and on success local playback pauses through tpSuccess.
     */
    public class MovieTPFullScreenPopupView extends FullScreenPopupView {
        public RecyclerView recyclerview;
        public TextView title;
        public DeviceAdapter deviceAdapter;
        /**
         * Device list given to deviceAdapter; only the registry listener changes it, on the UI
         * thread.
         */
        public ArrayList devices = new ArrayList();

        public MovieTPFullScreenPopupView(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getImplLayoutId() {
            return R.layout.ac_movie_tp;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            findViewById(R.id.leftIv).setOnClickListener(new OnClickListenerImpl() {
                @Override
                public void click(View v) {
                    dismiss();
                }
            });
            // 属性动画，旋转
            ObjectAnimator rotate = ObjectAnimator.ofFloat(findViewById(R.id.progress), "rotation", 0f, 360f);

            // 匀速
            rotate.setInterpolator(new LinearInterpolator());
            // 旋转次数无限循环
            rotate.setRepeatCount(ObjectAnimator.INFINITE);
            // 时间
            rotate.setDuration(2000);
            // 旋转开始
            rotate.start();
            title = findViewById(R.id.title);
            title.setText("投屏");
            recyclerview = findViewById(R.id.recyclerview);
            deviceAdapter = new DeviceAdapter(devices);
            recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerview.setAdapter(deviceAdapter);
            // currentDevice is replaced before the notify, so the adapter's highlight test sees
            // the new device.
            deviceAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (currentDevice != null) {
                    DLNACastManager.INSTANCE.disconnectDevice(currentDevice);
                }
                currentDevice = deviceAdapter.getData().get(position);
                deviceAdapter.notifyDataSetChanged();
                linkTv();
            });
            // Unregistering first keeps this listener from being registered twice; search then
            // asks for devices again.
            DLNACastManager.INSTANCE.unregisterListener(listener);
            DLNACastManager.INSTANCE.registerDeviceListener(listener);
            DLNACastManager.INSTANCE.search(null);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // A closed picker stops listening; the next one registers its own listener.
            DLNACastManager.INSTANCE.unregisterListener(listener);
        }

        public OnDeviceRegistryListener listener = new OnDeviceRegistryListener() {
            @Override
            public void onDeviceAdded(Device<?, ?, ?> device) {
                // Registry callbacks are moved onto the UI thread before the list and adapter are
                // touched; contains keeps a device from being listed twice.
                getActivity().runOnUiThread(() -> {
                    if (!devices.contains(device)) {
                        devices.add(device);
                        deviceAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onDeviceRemoved(Device<?, ?, ?> device) {
                getActivity().runOnUiThread(() -> {
                    if (devices.contains(device)) {
                        devices.remove(device);
                        deviceAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        private void linkTv() {
            // The returned control is stored in the activity field deviceControl, which leaveTp,
            // stopDevice and onKeyDown use after the picker closes.
            deviceControl = DLNACastManager.INSTANCE.connectDevice(currentDevice, new OnDeviceControlListener() {
                @Override
                public void onConnected(@NotNull Device<?, ?, ?> device) {
                    //连接投屏服务
                    String name = "";
                    // Finds the name of the selected episode for the cast title. If several are
                    // marked, the last one wins; if none is marked, the name stays empty.
                    for (Iterator<VideoDetailBack.EpisodeListDTO> iterator = countBeans.iterator(); iterator.hasNext(); ) {
                        VideoDetailBack.EpisodeListDTO bean = iterator.next();
                        if (bean.isSelect) {
                            name = bean.episode;
                        }
                    }
                    // The URL is whatever playUrl holds at connect time: the episode playing.
                    deviceControl.setAVTransportURI(playUrl, name, new ServiceActionCallback<Unit>() {
                        @Override
                        public void onSuccess(Unit data) {
                            tpSuccess();
                        }

                        @Override
                        public void onFailure(@NotNull String msg) {

                        }
                    });

                }

                @Override
                public void onDisconnected(@NotNull Device<?, ?, ?> device) {

                }

                @Override
                public void onEventChanged(@NotNull EventedValue<?> event) {

                }
            });
        }

        /**
         * A device row is highlighted when its serial number and friendly name both equal those of
         * currentDevice.
         */
        public class DeviceAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

            public DeviceAdapter(ArrayList devices) {
                super(R.layout.item_tp_device, devices);
            }

            @Override
            public void convert(BaseViewHolder baseViewHolder, Device device) {
                baseViewHolder.setText(R.id.name, device.getDetails().getFriendlyName());
                if (currentDevice != null && TextUtils.equals(currentDevice.getDetails().getSerialNumber(), device.getDetails().getSerialNumber()) && currentDevice.getDetails().getFriendlyName().equals(device.getDetails().getFriendlyName())) {
                    baseViewHolder.setBackgroundResource(R.id.ll_content, R.drawable.shape_r8_red);
                } else {
                    baseViewHolder.setBackgroundResource(R.id.ll_content, R.drawable.shape_r8_line_35);
                }
            }
        }

    }

    /**
     * Chosen cast device. It is kept after the picker closes so that leaveTp and onDestroy can
     * disconnect it.
     */
    public Device currentDevice;
    public DeviceControl deviceControl;

    /**
     * Marks casting as active on the TP view and pauses local playback.
     */
    private void tpSuccess() {
        isInTp = true;
        tpView.setInTP(isInTp);
        mViewBinding.player.pause();
    }

    /**
     * True from a successful cast until leaveTp; while it is set, onKeyDown sends volume keys to
     * the device.
     */
    public boolean isInTp;

    /**
     * Returns playback to the phone. With a device control, the device's position is read, passed
     * to seekTo and playback resumed, then the device is stopped and disconnected. If the position
     * cannot be read, local playback just starts. Without a control, local playback starts and any
     * chosen device is disconnected.
     */
    public void leaveTp() {
        isInTp = false;
        tpView.setInTP(isInTp);
        if (deviceControl != null) {
            deviceControl.getPositionInfo(new ServiceActionCallback<PositionInfo>() {
                @Override
                public void onSuccess(PositionInfo data) {
                    currentTPPosition = data.getAbsCount();
                    //切换到手机端
                    mViewBinding.player.seekTo(currentTPPosition);
                    mViewBinding.player.resume();
                    stopDevice();
                }

                @Override
                public void onFailure(@NotNull String msg) {
                    mViewBinding.player.start();
                    stopDevice();
                }
            });
        } else {
            mViewBinding.player.start();
            if (currentDevice != null) {
                DLNACastManager.INSTANCE.disconnectDevice(currentDevice);
            }
        }
    }

    /**
     * Stops the device and disconnects it whether the stop succeeds or fails.
     */
    private void stopDevice() {
        deviceControl.stop(new ServiceActionCallback<Unit>() {
            @Override
            public void onSuccess(Unit data) {
                if (currentDevice != null) {
                    DLNACastManager.INSTANCE.disconnectDevice(currentDevice);
                }
            }

            @Override
            public void onFailure(@NotNull String msg) {
                //投屏关闭失败
                if (currentDevice != null) {
                    DLNACastManager.INSTANCE.disconnectDevice(currentDevice);
                }
            }
        });
    }

    /**
     * While casting, volume keys also set the device volume as a percentage of the phone's music
     * stream. Example: level 7 of 15 gives 700 / 15 = 46 with integer division. The key is still
     * passed to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isInTp) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                AudioManager audioManager = (AudioManager) VideoDetailActivity.this.getSystemService(Context.AUDIO_SERVICE);
                if (deviceControl != null) {
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100;
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int voice = currentVolume / maxVolume;
                    deviceControl.setVolume(voice, null);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Returns the constant true, so the play-ad layout is hidden and changeFactory returns before
     * switching.
     */
    public final boolean isFakeVip() {
        return true;
    }

    /**
     * Download picker showing the sources and, for the chosen source, its episodes, with those
     * already downloading or saved marked. Tapping an unmarked episode resolves its URL and starts
     * a download; the record button opens SaveRecordActivity.
     */
    public class SaveBottomPopupView extends BottomPopupView {
        public DownloadCountAdapter countDialogAdapter;
        public SourceAdapter sourceDialogAdapter;
        /**
         * Display list, which the order toggle may reverse.
         */
        public List<VideoDetailBack.EpisodeListDTO> bottomCountBeans = new ArrayList<>();
        /**
         * The same episodes in server order, used to turn a tapped episode into the episodeIndex
         * of the request.
         */
        public List<VideoDetailBack.EpisodeListDTO> servedCountBeans;
        /**
         * Index in sourceBeans of the source whose episodes are listed. It starts at the playing
         * source, or at 0 if sourceId is not found.
         */
        public int currentSource = 0;

        public SaveBottomPopupView(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getImplLayoutId() {
            return R.layout.dialog_movie_source_save;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            View ll_dao = findViewById(R.id.ll_dao);
            TextView tv_dao = findViewById(R.id.tv_dao);
            ImageView iv_dao = findViewById(R.id.iv_dao);
            View iv_dialogcountsclose = findViewById(R.id.iv_dialogcountsclose);
            RecyclerView sourceRecyclerview = findViewById(R.id.sourceRecyclerview);
            RecyclerView dialogcountRecyclerview = findViewById(R.id.dialogcountRecyclerview);
            TextView watch = findViewById(R.id.watch);
            iv_dialogcountsclose.setOnClickListener(new OnClickListenerImpl() {
                @Override
                public void click(View v) {
                    dismiss();
                }
            });
            watch.setOnClickListener(new OnClickListenerImpl() {
                @Override
                public void click(View v) {
                    startActivity(new Intent(VideoDetailActivity.this, SaveRecordActivity.class));
                    dismiss();
                }
            });
            ll_dao.setOnClickListener(new OnClickListenerImpl() {
                @Override
                public void click(View v) {
                    // Reverses the display list only; servedCountBeans keeps server order, so the
                    // indexes sent to the server stay correct.
                    Collections.reverse(bottomCountBeans);
                    countDialogAdapter.notifyDataSetChanged();
                    isDao = !isDao;
                    if (isDao) {
                        iv_dao.setImageResource(R.drawable.icon_count_zheng);
                        tv_dao.setText("正序");
                    } else {
                        iv_dao.setImageResource(R.drawable.icon_count_dao);
                        tv_dao.setText("倒序");
                    }
                }
            });
            // The label and icon follow the shared isDao flag when the popup is built.
            if (isDao) {
                iv_dao.setImageResource(R.drawable.icon_count_zheng);
                tv_dao.setText("正序");
            } else {
                iv_dao.setImageResource(R.drawable.icon_count_dao);
                tv_dao.setText("倒序");
            }

            for (VideoDetailBack.PlayerListDTO source : sourceBeans) {
                if (source.id == sourceId) {
                    currentSource = sourceBeans.indexOf(source);
                    break;
                }
            }
            // Shares sourceBeans and their isSelect marks, so the highlighted source is the
            // playing one, not currentSource.
            sourceDialogAdapter = new SourceAdapter(sourceBeans);
            sourceRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            sourceRecyclerview.setAdapter(sourceDialogAdapter);
            sourceDialogAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    // Tapping the source already listed does nothing.
                    if (currentSource == position) {
                        return;
                    }
                    // Loads the tapped source's episodes; the list is swapped only when that
                    // request succeeds.
                    getSourceCountList("" + sourceBeans.get(position).id, new SourceCountCallback() {
                        @Override
                        public void onSourceCount(VideoDetailBack videoDetailBack) {
                            currentSource = position;
                            bottomCountBeans.clear();
                            LinkedHashMap<String, MovieCountBean> downloadingMap = MovieDownloadManager.getInstance().downloadingMap;
                            // Downloads are looked up under the title name joined to the source id
                            // with "_", for example "Name_3".
                            LinkedHashMap<String, MovieCountBean> downloadCountMap = MovieDownloadManager.getInstance().getDownloadCountMap(videoDetailBack.name + "_" + sourceBeans.get(position).id);
                            for (VideoDetailBack.EpisodeListDTO count : videoDetailBack.episodeList) {
                                boolean isDownload = false;
                                // An episode counts as taken when any in-progress or saved
                                // download has a numId equal to its id.
                                for (Map.Entry<String, MovieCountBean> entry : downloadingMap.entrySet()) {
                                    MovieCountBean value = entry.getValue();
                                    if (value.numId == count.id) {
                                        isDownload = true;
                                    }
                                }
                                for (Map.Entry<String, MovieCountBean> entry : downloadCountMap.entrySet()) {
                                    MovieCountBean value = entry.getValue();
                                    if (value.numId == count.id) {
                                        isDownload = true;
                                    }
                                }
                                count.isDownload = isDownload;
                            }
                            // Refilled in server order.
                            bottomCountBeans.addAll(videoDetailBack.episodeList);
                            servedCountBeans = videoDetailBack.episodeList;
                            countDialogAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            // Initially shows the playing source's episodes, copied from countBeans so that
            // reversing here does not reorder the main list.
            bottomCountBeans.clear();
            bottomCountBeans.addAll(countBeans);
            servedCountBeans = new ArrayList<>(countBeans);
            LinkedHashMap<String, MovieCountBean> downloadingMap = MovieDownloadManager.getInstance().downloadingMap;
            // Saved downloads for the playing source. The key uses detailBack.name, which llSave
            // checks before opening.
            LinkedHashMap<String, MovieCountBean> downloadCountMap = MovieDownloadManager.getInstance().getDownloadCountMap(detailBack.name + "_" + sourceId);
            for (VideoDetailBack.EpisodeListDTO count : bottomCountBeans) {
                boolean isDownload = false;
                for (Map.Entry<String, MovieCountBean> entry : downloadingMap.entrySet()) {
                    MovieCountBean value = entry.getValue();
                    if (value.numId == count.id) {
                        isDownload = true;
                    }
                }
                for (Map.Entry<String, MovieCountBean> entry : downloadCountMap.entrySet()) {
                    MovieCountBean value = entry.getValue();
                    if (value.numId == count.id) {
                        isDownload = true;
                    }
                }
                count.isDownload = isDownload;
            }
            // Four cells per row.
            countDialogAdapter = new DownloadCountAdapter(true, bottomCountBeans);
            dialogcountRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 4));
            dialogcountRecyclerview.setAdapter(countDialogAdapter);
            countDialogAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    VideoDetailBack.EpisodeListDTO countBean = bottomCountBeans.get(position);
                    // Episodes already downloading or saved cannot be started again.
                    if (countBean.isDownload) {
                        return;
                    }
                    // The episode is requested by its index in the source's served order, whatever
                    // the row order. The mark is set only when the download actually started.
                    getDownloadUrl("" + sourceBeans.get(currentSource).id, "" + servedCountBeans.indexOf(countBean), new DownloadCountCallback() {
                        @Override
                        public void onSuccess(boolean isDownloading) {
                            if (isDownloading) {
                                bottomCountBeans.get(position).isDownload = true;
                                countDialogAdapter.notifyItemChanged(position);
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Resolves the URL of one episode of one source, like getNumber but without touching playback
     * state. It then hands the URL, the introduction and the episode detail to
     * MovieDownloadManager. The callback receives true after the download starts and false on a
     * server error; on a network error it is not called.
     */
    public final void getDownloadUrl(String sourceId, String num, DownloadCountCallback downloadCountCallback) {
        CustomDialog.showUnDismissProgressDialog(mContext);
        // A new request disposes the previous one, so only the last tapped episode is downloaded.
        if (urlDisposable != null) {
            urlDisposable.dispose();
            urlDisposable = null;
        }
        DetailBodyBean bean = new DetailBodyBean();
        bean.playerId = sourceId;
        bean.episodeIndex = num;
        bean.id = movieId;
        bean.typeId = movieType;
        bean.userId = NetApi.get().getCacheUserInfo() == null ? "" : "" + NetApi.get().getCacheUserInfo().id;
        Log.e(TAG, bean.toString());

        urlDisposable = getApiService().videoDetail(bean)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<BaseResponse<VideoDetailBack>, ObservableSource<BaseResponse<String>>>() {
                    @Override
                    public ObservableSource<BaseResponse<String>> apply(BaseResponse<VideoDetailBack> response) throws Exception {
                        // Written on the io thread; the subscriber reads it after the second
                        // request, so it matches this call.
                        downloadVideoDetailBack = response.getData();

                        Map<String, String> params = new HashMap();
                        params.put("playerUrl", response.getData().url);
                        params.put("playerId", "" + response.getData().playerId);
                        return getApiService().analysisMovieUrl(params);

                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).subscribe((response) -> {
                    if (mErrorManager.serverSuccess(response)) {
                        // The downloaded episode's URL is handed on as it is; the shared playUrl
                        // stays the one playing.
                        MovieDownloadManager.getInstance().startDownload(response.getData(), introduceBack, downloadVideoDetailBack);
                        ToastUtil.showShort(mContext, "开始下载...");
                        if (downloadCountCallback != null) {
                            downloadCountCallback.onSuccess(true);
                        }
                    } else {
                        if (downloadCountCallback != null) {
                            downloadCountCallback.onSuccess(false);
                        }
                        mErrorManager.serverResponseErrorHandler(response);
                    }
                    CustomDialog.closeProgressDialog();
                }, (e) -> {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    public interface DownloadCountCallback {
        void onSuccess(boolean isDownloading);
    }

    /**
     * Episode cell for the download picker: red when already downloading or saved, outlined
     * otherwise. The selection tag is never shown.
     */
    public class DownloadCountAdapter extends BaseQuickAdapter<VideoDetailBack.EpisodeListDTO, BaseViewHolder> {

        public DownloadCountAdapter(boolean isDialog, List data) {
            super(isDialog ? R.layout.item_count_dialog_tab : R.layout.item_count_tab, data);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, VideoDetailBack.EpisodeListDTO countBean) {
            View rl_type = baseViewHolder.getView(R.id.rl_type);
            TextView tv_type = baseViewHolder.getView(R.id.tv_type);
            ImageView iv_tag = baseViewHolder.getView(R.id.iv_tag);
            tv_type.setText(countBean.episode);
            iv_tag.setVisibility(View.GONE);
            if (countBean.isDownload) {
                tv_type.setTextColor(VideoDetailActivity.this.getColor(R.color.main_text_color_night));
                rl_type.setBackgroundResource(R.drawable.shape_r8_red);
            } else {
                tv_type.setTextColor(VideoDetailActivity.this.getColor(R.color.main_text_detail_color_night));
                rl_type.setBackgroundResource(R.drawable.shape_r8_line_35);
            }
        }
    }

    public interface SourceCountCallback {
        void onSourceCount(VideoDetailBack videoDetailBack);
    }

    /**
     * Requests the title's detail for a given source with no episode field, and passes it to the
     * callback on success only. A newer call disposes the older one, so only the last tapped
     * source arrives.
     */
    public final void getSourceCountList(String sourceId, SourceCountCallback sourceCountCallback) {
        if (sourceCountDisposable != null) {
            sourceCountDisposable.dispose();
            sourceCountDisposable = null;
        }
        DetailBodyBean bean = new DetailBodyBean();
        bean.playerId = sourceId;
        bean.id = movieId;
        bean.typeId = movieType;
        bean.userId = NetApi.get().getCacheUserInfo() == null ? "" : "" + NetApi.get().getCacheUserInfo().id;
        Log.e(TAG, bean.toString());

        sourceCountDisposable = getApiService().videoDetail(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe((response) -> {
                    if (mErrorManager.serverSuccess(response)) {
                        sourceCountCallback.onSourceCount(response.getData());
                    } else {
                        mErrorManager.serverResponseErrorHandler(response);
                    }
                }, (e) -> {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    /**
     * Right-hand drawer listing sources and episodes. Both adapters were given sourceBeans and
     * countBeans themselves, so tapped positions map straight to changeSource and changNum.
     */
    public class SourceFullPopupView extends DrawerPopupView {
        public CountAdapter countDialogAdapter;
        public SourceAdapter sourceDialogAdapter;

        public SourceFullPopupView(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getImplLayoutId() {
            return R.layout.dialog_movie_source_detaile_full;
        }

        @Override
        public void onCreate() {
            super.onCreate();

            RecyclerView sourceRecyclerview = findViewById(R.id.sourceRecyclerview);
            RecyclerView dialogcountRecyclerview = findViewById(R.id.dialogcountRecyclerview);
            sourceDialogAdapter = new SourceAdapter(sourceBeans);
            sourceRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            sourceRecyclerview.setAdapter(sourceDialogAdapter);
            sourceDialogAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    VideoDetailBack.PlayerListDTO sourceBean = sourceBeans.get(position);
                    prepareView.isChange(true);
                    changeSource(sourceBean);
                }
            });
            countDialogAdapter = new CountAdapter(true, countBeans);
            dialogcountRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 4));
            dialogcountRecyclerview.setAdapter(countDialogAdapter);
            countDialogAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    VideoDetailBack.EpisodeListDTO countBean = countBeans.get(position);
                    prepareView.isChange(true);
                    changNum(position, countBean);
                }
            });
        }

        /**
         * Redraws both lists; they were built on the activity's lists, so no copying is needed.
         */
        public void notifyList() {
            if (countDialogAdapter != null) {
                countDialogAdapter.notifyDataSetChanged();
            }
            if (sourceDialogAdapter != null) {
                sourceDialogAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Bottom popup listing sources and episodes. Its episode list is a copy of countBeans, so the
     * order toggle can reverse it without reordering the main list. Taps are mapped back to the
     * episode's index in countBeans by episode id.
     */
    public class SourceBottomPopupView extends BottomPopupView {
        public CountAdapter countDialogAdapter;
        public SourceAdapter sourceDialogAdapter;
        public List bottomCountBeans = new ArrayList<>();

        public SourceBottomPopupView(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getImplLayoutId() {
            return R.layout.dialog_movie_source_detaile;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            View ll_dao = findViewById(R.id.ll_dao);
            TextView tv_dao = findViewById(R.id.tv_dao);
            ImageView iv_dao = findViewById(R.id.iv_dao);
            View iv_dialogcountsclose = findViewById(R.id.iv_dialogcountsclose);
            RecyclerView sourceRecyclerview = findViewById(R.id.sourceRecyclerview);
            RecyclerView dialogcountRecyclerview = findViewById(R.id.dialogcountRecyclerview);
            TextView tv_date = findViewById(R.id.tv_date);
            TextView tv_introduce = findViewById(R.id.tv_introduce);
            iv_dialogcountsclose.setOnClickListener(new OnClickListenerImpl() {
                @Override
                public void click(View v) {
                    dismiss();
                }
            });
            ll_dao.setOnClickListener(new OnClickListenerImpl() {
                @Override
                public void click(View v) {
                    Collections.reverse(bottomCountBeans);
                    countDialogAdapter.notifyDataSetChanged();
                    isDao = !isDao;
                    if (isDao) {
                        iv_dao.setImageResource(R.drawable.icon_count_zheng);
                        tv_dao.setText("正序");
                    } else {
                        iv_dao.setImageResource(R.drawable.icon_count_dao);
                        tv_dao.setText("倒序");
                    }
                }
            });
            if (isDao) {
                iv_dao.setImageResource(R.drawable.icon_count_zheng);
                tv_dao.setText("正序");
            } else {
                iv_dao.setImageResource(R.drawable.icon_count_dao);
                tv_dao.setText("倒序");
            }

            sourceDialogAdapter = new SourceAdapter(sourceBeans);
            sourceRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            sourceRecyclerview.setAdapter(sourceDialogAdapter);
            sourceDialogAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    VideoDetailBack.PlayerListDTO sourceBean = sourceBeans.get(position);
                    prepareView.isChange(true);
                    changeSource(sourceBean);
                }
            });
            bottomCountBeans.clear();
            bottomCountBeans.addAll(countBeans);
            countDialogAdapter = new CountAdapter(true, bottomCountBeans);
            dialogcountRecyclerview.setLayoutManager(new GridLayoutManager(getContext(), 4));
            dialogcountRecyclerview.setAdapter(countDialogAdapter);
            countDialogAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    // Example: with 10 episodes reversed, row 0 holds the last episode, found at
                    // index 9 in countBeans, so changNum gets 9.
                    VideoDetailBack.EpisodeListDTO countBean = (VideoDetailBack.EpisodeListDTO) bottomCountBeans.get(position);
                    prepareView.isChange(true);
                    int orgPosition = -1;
                    for (VideoDetailBack.EpisodeListDTO bean : countBeans) {
                        if (bean.id == countBean.id) {
                            orgPosition = countBeans.indexOf(bean);
                            break;
                        }
                    }
                    // An id not found in countBeans is ignored.
                    if (orgPosition != -1) {
                        changNum(orgPosition, countBean);
                    }
                }
            });
        }

        /**
         * Recopies countBeans in server order before redrawing.
         */
        public void notifyList() {
            if (countDialogAdapter != null) {
                bottomCountBeans.clear();
                bottomCountBeans.addAll(countBeans);
                countDialogAdapter.notifyDataSetChanged();
            }
            if (sourceDialogAdapter != null) {
                sourceDialogAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Static handler holding the activity weakly, so a pending timeout does not keep a destroyed
     * activity in memory. Any message it receives calls changeFactory; onDestroy removes message
     * 0.
     */
    public static class MyHandler extends Handler {
        public final WeakReference mActivity;

        public MyHandler(VideoDetailActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {

            // If the activity has already been collected, the message does nothing.
            VideoDetailActivity activity = (VideoDetailActivity) mActivity.get();
            if (activity != null) {
                Log.e("aaaa", "aaaa message ChangeFactory");
                activity.changeFactory();
            }

        }
    }
}
