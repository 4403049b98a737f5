/*
 * Builds the recommendation home screen: a search bar that cycles through hot words, a welfare
 * button, a tab strip over a ViewPager2 of category pages, and full-screen video ads. loadLazyDate
 * drives the loading. Platform info styles the welfare button, the category list builds one tab
 * per category after a fixed first tab, and user info decides when an interstitial is requested.
 * The hot-word list starts a rotation that MyHandler keeps ticking. A completed reward video
 * writes a "free_end_time" deadline into mSetting, and showAd and initView read that deadline to
 * skip the interstitial and to color tvSd.
 */
package com.fentaria.appyjjc.fragment.recommend;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.rxjava.rxlife.RxLife;
import com.library.net.bean.HotSearchBack;
import com.library.net.bean.PlatFormBack;
import com.library.net.bean.RecommendTypeBack;
import com.library.net.bean.UserInfoBean;
import com.library.net.manager.SpManager;
import com.library.net.util.AdUtils;
import com.library.net.view.CustomDialog;
import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.activity.HomeActivity;
import com.fentaria.appyjjc.activity.MoneyActivity;
import com.fentaria.appyjjc.activity.NewLoginPhoneActivity;
import com.fentaria.appyjjc.activity.SearchActivity;
import com.fentaria.appyjjc.base.ErrorCallback;
import com.fentaria.appyjjc.base.LazyViewPager2BaseFragment;
import com.fentaria.appyjjc.base.LoadingCallback;
import com.fentaria.appyjjc.base.NetApi;
import com.fentaria.appyjjc.databinding.FmRecommendBinding;
import com.fentaria.appyjjc.util.OnClickListenerImpl;
import com.fentaria.appyjjc.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class RecommendFragment extends LazyViewPager2BaseFragment<FmRecommendBinding> {
    /**
     * Filled only by initViewPagerList: index 0 is the fixed first tab and index i + 1 is the name
     * of category i. It stays null until categories load, so setCurrentType must not be called
     * before then.
     */
    public String[] tabTitles;
    /**
     * Raw list of RecommendTypeBack items, replaced by every successful category response before
     * the pager is rebuilt.
     */
    public List recommendTypeBeans = new ArrayList<>();
    public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;
    public TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;
    /**
     * Holds the most recently cached interstitial so onDestroy can release its mediation manager.
     */
    public TTFullScreenVideoAd mTTFullScreenVideoAd;
    public String mMediaId2;
    public Timer timer;
    public int countdownTime;
    /**
     * Stays null when no login token is stored, and also when the user-info call returns nothing
     * and no update has arrived yet.
     */
    public UserInfoBean userInfoBean;
    public PlatFormBack platFormBack;
    public List hotSearchList;
    /**
     * Grows without wrapping; loadNextHotWords reduces it modulo the list size, so with 3 words a
     * value of 4 shows word 1.
     */
    public int showSearchIndex;
    public int adCount = 1;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs this
     * fragment, and hot-word ticks run on that thread.
     */
    public MyHandler myHandler = new MyHandler(this);
    public TTFullScreenVideoAd mTTFullScreenVideoAd2;
    public LoadService loadService;
    public RecyclerView.RecycledViewPool recycledViewPool;

    public RecommendFragment() {
    }

    @Override
    public void initView() {

        // The retry callback reruns the whole lazy load, not just getType, so platform info, user
        // info and hot words are fetched again along with the categories.
        loadService = LoadSir.getDefault().register(mViewBinding.viewPagerList, v -> {
            loadService.showCallback(LoadingCallback.class);
            loadLazyDate();
        });

        mViewBinding.search.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                // Passes whatever the keyword view shows at click time, which is the current
                // rotating hot word. It is stored as a CharSequence extra, not a String.
                intent.putExtra("key",mViewBinding.keyWords.getText());
                startActivity(intent);
            }
        });
        mViewBinding.filter.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                // Starts the reward-video flow, whose completion grants the ad-free period.
                showRewardVideoAd();
            }
        });
        mViewBinding.ivFuli.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                // A guest (userType 0) is sent to login. A null userInfoBean counts as a guest too,
                // since user info is loaded only for a stored token.
                if (userInfoBean == null || userInfoBean.userType == 0) {
                    ToastUtil.showShort(mContext, "当前为游客,请先登录");
                    Intent intent = new Intent(mContext, NewLoginPhoneActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MoneyActivity.class);
                    // Assumes the host activity is HomeActivity, whose countdown value is
                    // forwarded as the "time" extra.
                    intent.putExtra("time", ((HomeActivity)getActivity()).getCountdownTime() );
                    startActivity(intent);
                }

            }
        });

        recycledViewPool = new RecyclerView.RecycledViewPool();

        // free_end_time is a wall-clock deadline in milliseconds; the default of 0 means no
        // ad-free period. Green marks an active period and gray an expired or absent one.
        long freeEndTime = mSetting.getLong("free_end_time", 0L);
        if (freeEndTime > System.currentTimeMillis()) {
            mViewBinding.tvSd.setTextColor(getContext().getResources().getColor(R.color.md_green_300));
        }else {
            mViewBinding.tvSd.setTextColor(getContext().getResources().getColor(R.color.gray));
        }
    }


    @Override
    public void loadLazyDate() {
        // These two requests and the user-info request below are not ordered against each other;
        // each one updates its own part of the screen when it returns.
        getSystemInfo();
        getType();

        String token = SpManager.getLoginHeaderToken(mSetting);
        if (!TextUtils.isEmpty(token)) {
            // The returned bean may be null; the listener later reports fresh data. So showAd can
            // run twice: once here for a non-null returned bean and again when needUpdate is true.
            userInfoBean = (NetApi.get().getUserInfo(new NetApi.BaseCacheBeanListener<UserInfoBean>() {
                @Override
                public void needUpdate(boolean needUpdate, UserInfoBean bean) {
                    if (needUpdate) {
                        userInfoBean = bean;
                        showAd();
                    }
                }
            }, false));
            if (userInfoBean != null) {
                showAd();

            }
        } else {
            // Without a token the stored user type is forced to 0 (guest), and the interstitial is
            // still requested.
            SpManager.saveUserType(mSetting, 0);
            showAd();
        }

        // The needUpdate flag is ignored here. Every callback replaces the list and restarts the
        // one rotation, and loadNextHotWords re-posts itself every 3 s after that.
        NetApi.get().getHotSearch(new NetApi.BaseCacheBeanListener<List>() {
            @Override
            public void needUpdate(boolean needUpdate, List bean) {
                hotSearchList = bean;
                myHandler.removeMessages(0);
                loadNextHotWords();
            }
        });
    }


    /**
     * One tick of the hot-word rotation: show one word, then post message 0 after 3000 ms, and
     * MyHandler calls back here. A null or empty list returns without posting, which ends the
     * chain.
     */
    public final void loadNextHotWords() {
        if (hotSearchList == null || hotSearchList.isEmpty()) {
            return;
        }
        // Example: with 3 hot words and showSearchIndex 7, index 7 % 3 = 1 shows the second word,
        // then the counter becomes 8.
        HotSearchBack back = (HotSearchBack) hotSearchList.get(showSearchIndex % hotSearchList.size());
        mViewBinding.keyWords.setText(back.value);
        showSearchIndex++;
        myHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Keeps the fragment behind a WeakReference so queued messages do not keep it alive. Once it
     * has been collected, handleMessage does nothing and the rotation stops.
     */
    public static class MyHandler extends Handler {
        public final WeakReference fragmentRef;

        public MyHandler(RecommendFragment fragment) {
            super();
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RecommendFragment fragment = (RecommendFragment) fragmentRef.get();
            if (fragment != null) {
                fragment.loadNextHotWords();
            }
        }

    }

    /**
     * Stops the hot-word rotation, releases the mediation resources of both interstitial slots and
     * resets the countdown through cancelTimer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, ending the 3-second rotation so no tick
        // reaches the destroyed view.
        myHandler.removeCallbacksAndMessages(null);

        if (mTTFullScreenVideoAd != null && mTTFullScreenVideoAd.getMediationManager() != null) {
            mTTFullScreenVideoAd.getMediationManager().destroy();
        }
        if (mTTFullScreenVideoAd2 != null && mTTFullScreenVideoAd2.getMediationManager() != null) {
            mTTFullScreenVideoAd2.getMediationManager().destroy();
        }
        cancelTimer();
    }


    /**
     * Requests an interstitial unless the ad-free deadline is still in the future. The ad is shown
     * from the cache callback, not here.
     */
    public final void showAd() {
        long freeEndTime = mSetting.getLong("free_end_time", 0L);
        if (freeEndTime > System.currentTimeMillis()) {
            return;
        }

        // The code id comes from AdUtils, using the config ids stored in mSetting.
        mMediaId2 = AdUtils.getAdId(AdUtils.APP_INSERT, AdUtils.START_UP_INSERT_ID, SpManager.getConfigIds(mSetting));
        AdSlot adslot = new AdSlot.Builder()
                .setCodeId(mMediaId2)
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build())
                .build();
        // Needs the fragment to be attached, since the loader is created from getActivity().
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(getActivity());
        // Must run before the load call, because the load receives the mFullScreenVideoListener
        // field, which would otherwise be null on the first call. Each call replaces both
        // listeners.
        initFullListeners();
        adNativeLoader.loadFullScreenVideoAd(adslot, mFullScreenVideoListener);
    }

    /**
     * Only the cache callback that carries an ad does real work; load errors are logged and no
     * retry is made.
     */
    public final void initFullListeners() {
        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "InterstitialFull onError code = " + code + " msg = " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d(TAG, "InterstitialFull onFullScreenVideoLoaded");
            }

            @Override
            public void onFullScreenVideoCached() {
                Log.d(TAG, "InterstitialFull onFullScreenVideoCached");
            }

            // Show the ad as soon as it is cached
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.d(TAG, "InterstitialFull onFullScreenVideoCached");
                // Replaces any earlier cached ad. The interaction listener attached here was
                // already assigned later in this same initFullListeners call, before showAd
                // started the load.
                mTTFullScreenVideoAd = ad;
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
                mTTFullScreenVideoAd.showFullScreenVideoAd(getActivity());
            }
        };

        // Logs each interaction only; closing the interstitial triggers no follow-up.
        mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                Log.d(TAG, "InterstitialFull onAdShow");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d(TAG, "InterstitialFull onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "InterstitialFull onAdClose");
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "InterstitialFull onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "InterstitialFull onSkippedVideo");
            }
        };
    }

    /**
     * Selects the first tab whose title exactly equals currentType. When nothing matches, the
     * selection is left unchanged. currentType must be non-null because equals is called on it.
     */
    public void setCurrentType(String currentType) {
        for (int i = 0; i < tabTitles.length; i++) {
            if (currentType.equals(tabTitles[i])) {
                mViewBinding.tabLayout.getTabAt(i).select();
                break;
            }
        }
    }


    /**
     * Works with or without a running timer, and countdownTime is reset to 0 in either case.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        countdownTime = 0;
        Log.e(TAG, "定时器取消----------");
    }

    private void getSystemInfo() {
        // Same pattern as user info: the returned value may be null, and an update callback may
        // follow, so initBottomUi can run once or twice.
        platFormBack = NetApi.get().getSystemInfo(new NetApi.BaseCacheBeanListener<PlatFormBack>() {
            @Override
            public void needUpdate(boolean needUpdate, PlatFormBack bean) {
                if (needUpdate) {
                    platFormBack = bean;
                    initBottomUi();
                }
            }
        }, false);
        if (platFormBack != null) {
            initBottomUi();
        }
    }

    /**
     * Needs platFormBack to be non-null; both callers check this first. If the image fails to
     * load, Glide shows the icon_fuli drawable instead.
     */
    public final void initBottomUi() {
        Glide.with(mContext)
                .load(platFormBack.welfareImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_fuli)
                .into(mViewBinding.ivFuli);

        // The button is shown only when welfareEnabled is 0; any other value hides it.
        if (platFormBack.welfareEnabled == 0) {
            mViewBinding.ivFuli.setVisibility(View.VISIBLE);
        } else {
            mViewBinding.ivFuli.setVisibility(View.GONE);
        }
    }

    private void getType() {
        // Runs the request on the io scheduler and delivers on the main thread. RxLife ties the
        // subscription to this fragment's lifecycle, so a late response does not touch a destroyed
        // view.
        getApiService().recommendType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))//感知生命周期
                .subscribe(response -> {
                    if (mErrorManager.serverSuccess(response)) {
                        recommendTypeBeans = response.getData();
                        initViewPagerList();
                    } else {
                        // A server-side failure goes to mErrorManager and leaves the LoadService
                        // state unchanged. Only a thrown network error switches to the error view,
                        // whose retry reruns loadLazyDate.
                        mErrorManager.serverResponseErrorHandler(response);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    loadService.showCallback(ErrorCallback.class);
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                }).isDisposed();
    }

    /**
     * Builds n + 1 pages for n categories: page 0 is a HomeRecommendFragment, and category i
     * becomes page and tab i + 1. Example: with 3 categories, the second one is tab 2 and its
     * HomeCheckFragment gets index 1 plus that category's name and typeId.
     */
    public final void initViewPagerList() {
        List<Fragment> fragments = new ArrayList<>();
        HomeRecommendFragment recommendFragment = new HomeRecommendFragment();
        fragments.add(recommendFragment);
        tabTitles = new String[recommendTypeBeans.size() + 1];
        tabTitles[0] = "推荐";
        for (int i = 0; i < recommendTypeBeans.size(); i++) {
            HomeCheckFragment fragment = new HomeCheckFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            bundle.putString("name", ((RecommendTypeBack) recommendTypeBeans.get(i)).name);
            bundle.putString("typeId", ((RecommendTypeBack) recommendTypeBeans.get(i)).id);
            fragment.setArguments(bundle);
            fragments.add(fragment);
            tabTitles[i + 1] = ((RecommendTypeBack) recommendTypeBeans.get(i)).name;
        }
        // Built from this fragment, so the pages are held by its child FragmentManager and
        // lifecycle.
        MyFragmentAdapter adapter = new MyFragmentAdapter(this, fragments);
        mViewBinding.viewPagerList.setAdapter(adapter);
        // The limit equals the total tab count, so every page lies within it, and ViewPager2
        // creates and keeps all pages, not only the neighbors.
        mViewBinding.viewPagerList.setOffscreenPageLimit(tabTitles.length);
        TabLayoutMediator mediator = new TabLayoutMediator(mViewBinding.tabLayout,
                mViewBinding.viewPagerList, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Sets plain tab text first; the custom views set in the loop below then show the
                // same titles.
                tab.setText(tabTitles[position]);
            }
        });

        mediator.attach();
        // 添加tab切换监听器
        mViewBinding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View layout = tab.getCustomView();
                TextView tvTitle = layout.findViewById(R.id.tab_title);
                tvTitle.setTextSize(16);
                tvTitle.setTextColor(Color.WHITE);
                tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                View vwTag = layout.findViewById(R.id.vw_tag);
                vwTag.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //返回tab布局
                View layout = tab.getCustomView();
                //获取tab布局中的TextView
                TextView tvTitle = layout.findViewById(R.id.tab_title);
                tvTitle.setTextSize(16);
                tvTitle.setTextColor(getContext().getColor(R.color.main_text_detail_color_night));
                tvTitle.setTypeface(Typeface.DEFAULT);
                View vwTag = layout.findViewById(R.id.vw_tag);
                vwTag.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
        // Selecting tab 0 before the loop lets isSelected() decide which custom view starts in the
        // selected style.
        mViewBinding.tabLayout.getTabAt(0).select();
        for (int i = 0; i < mViewBinding.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mViewBinding.tabLayout.getTabAt(i);
            if (tabAt != null) {
                // Each tab gets its own inflated view. The selected one starts white with its tag
                // visible; the others start gray with the tag invisible, keeping their space.
                View item = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_tablayout, null);
                TextView tabTitle = item.findViewById(R.id.tab_title);
                View vwTag = item.findViewById( R.id.vw_tag );
                tabTitle.setText(tabTitles[i]);
                if (tabAt.isSelected()) {
                    vwTag.setVisibility(View.VISIBLE);
                    tabTitle.setTextColor(Color.WHITE);
                    tabTitle.setTextSize(16);
                } else {
                    vwTag.setVisibility(View.INVISIBLE);
                    tabTitle.setTextSize(16);
                    tabTitle.setTextColor(Color.parseColor("#6f6f6f"));
                }
                tabAt.setCustomView(item);
            }
        }
        // Swaps the LoadSir loading or error view for the pager once the tabs are ready.
        loadService.showSuccess();
    }

    /**
     * Shows a progress dialog that cannot be dismissed, then loads a reward video. The dialog is
     * closed on error, on load and on both cache callbacks, and the ad is shown as soon as it
     * loads.
     */
    private void showRewardVideoAd() {
        CustomDialog.showUnDismissProgressDialog(getActivity());
        String rewardVideoId = AdUtils.getAdId(AdUtils.SHORT_INSERT, AdUtils.EVERY_EPISODE_PAGE_ID, SpManager.getConfigIds(mSetting));

        // 创建广告位参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(rewardVideoId)
                .setSupportDeepLink(false)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // 创建广告加载器
        TTAdNative adLoader = TTAdSdk.getAdManager().createAdNative(getActivity());
        // 加载广告
        adLoader.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                CustomDialog.closeProgressDialog();
                ToastUtil.showShort(getActivity(), "获取广告失败！请稍后重试");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                CustomDialog.closeProgressDialog();
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // Starts false for each new ad; onRewardArrived sets it, and onAdClose reads
                    // it to decide on the reward.
                    public boolean isRewardArrived;

                    @Override
                    public void onAdShow() {
                        // 广告显示时的回调
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        // 广告视频条被点击时的回调
                    }

                    @Override
                    public void onAdClose() {
                        // 广告关闭时的回调
                        if (isRewardArrived) {//到达领奖时长
                            // 6 * 3600 * 1000 = 21,600,000 ms, which fits in an int, is added to
                            // the current time. The deadline is therefore always six hours from
                            // the close, not added to any remaining period.
                            mSetting.edit().putLong("free_end_time", System.currentTimeMillis() + 6 * 3600*1000).apply();
                            mViewBinding.tvSd.setTextColor(getContext().getResources().getColor(R.color.md_green_300));
                            ToastUtil.showLong(mContext, "您已获得免广告6小时");
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        // 视频播放完成时的回调
                    }

                    @Override
                    public void onVideoError() {
                        // 视频播放出错时的回调
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        // 达到奖励条件时的回调
                        this.isRewardArrived = isRewardValid;
                    }

                    @Override
                    public void onSkippedVideo() {
                        // 跳过视频时的回调
                    }
                });
                // Called from the load callback, so the video is shown without waiting for a cache
                // callback.
                ttRewardVideoAd.showRewardVideoAd(getActivity());
            }

            @Override
            public void onRewardVideoCached() {
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                CustomDialog.closeProgressDialog();
            }
        });
    }



    /**
     * 首页的list
     */
    public class MyFragmentAdapter extends FragmentStateAdapter {
        /**
         * Holds prebuilt page fragments in tab order. createFragment hands back the instance at
         * that position, so the page count and order match tabTitles.
         */
        public List fragments;

        public MyFragmentAdapter(@NonNull Fragment fragment, List fragments) {
            super(fragment);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }
}
