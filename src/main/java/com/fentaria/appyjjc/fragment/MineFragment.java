/*
 * Drives the profile tab. On each resume it chooses between a visitor session and a logged-in
 * user, fetches the user record and then the platform settings, and paints the name, avatar, ID
 * and VIP block from them. Both beans live in fields that the click handlers read, so buttons that
 * need a real account check userInfoBean first and send visitors to the login screen. A share
 * bottom sheet is built once and reused; it shows the platform's share image and a QR code of its
 * share URL, and can save a snapshot of itself to the album. Separately, a feed ad is loaded into
 * the banner area when the ad config enables it, and removed when the user closes or dislikes it.
 */
package com.fentaria.appyjjc.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.library.net.bean.BaseResponse;
import com.library.net.bean.PlatFormBack;
import com.library.net.bean.UserInfoBean;
import com.library.net.bean.VisitorBack;
import com.library.net.http.ApiFactory;
import com.library.net.manager.SpManager;
import com.library.net.util.ADKSystemUtils;
import com.library.net.util.AdConfigUtils;
import com.library.net.util.AdUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.squareup.picasso.Picasso;
import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.activity.AboutusActivity;
import com.fentaria.appyjjc.activity.ChargeVipActivity;
import com.fentaria.appyjjc.activity.CustomerServiceActivity;
import com.fentaria.appyjjc.activity.HelpFeedBackActivity;
import com.fentaria.appyjjc.activity.LoginAccountActivity;
import com.fentaria.appyjjc.activity.SaveRecordActivity;
import com.fentaria.appyjjc.activity.SettingActivity;
import com.fentaria.appyjjc.app.PermissionManager;
import com.fentaria.appyjjc.base.BaseFragment;
import com.fentaria.appyjjc.base.NetApi;
import com.fentaria.appyjjc.databinding.FragmentMineBinding;
import com.fentaria.appyjjc.util.ADKDisplayUtil;
import com.fentaria.appyjjc.util.CircleTransform;
import com.fentaria.appyjjc.util.ImageSaveUtil;
import com.fentaria.appyjjc.util.OnClickListenerImpl;
import com.fentaria.appyjjc.util.QrCodeUtil;
import com.fentaria.appyjjc.util.ScreenUtils;
import com.fentaria.appyjjc.util.ToastUtil;
import com.fentaria.appyjjc.util.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MineFragment extends BaseFragment<FragmentMineBinding> {

    /**
     * Platform settings from getSystemInfo. It is null until a cached value or the first response
     * arrives, which is why the share button checks it before opening the sheet.
     */
    public PlatFormBack platFromBackBean;
    /**
     * Starts true and is set to false once platform info has been applied, either from the
     * returned value or from the callback.
     */
    public boolean isFirstCreate = true;
    /**
     * Current account, null before the first fetch. A userType of 0 marks a visitor, and every
     * guarded click treats null the same way.
     */
    public UserInfoBean userInfoBean;
    @Override
    public void initView() {
        // Only a visitor or a missing user reacts to this row. updateUserInfo also disables the
        // row for real accounts, so taps by logged-in users never reach this handler.
        mViewBinding.loginLl.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                if(null ==  userInfoBean || userInfoBean.userType == 0){
                    //游客
                    ToastUtil.showShort(mContext,"当前为游客,请先登录");
                    Intent intent = new Intent(mContext,LoginAccountActivity.class);
                    startActivity(intent);
                }
            }
        });
        mViewBinding.iconVip.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                if(null ==  userInfoBean || userInfoBean.userType == 0){
                    //游客
                    ToastUtil.showShort(mContext,"当前为游客,请先登录");
                    Intent intent = new Intent(mContext,LoginAccountActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, ChargeVipActivity.class);
                    // Passes the nickname when it is non-empty and otherwise the user name,
                    // matching the choice updateUserInfo makes for the header.
                    intent.putExtra("name", TextUtils.isEmpty(userInfoBean.nickName) ? userInfoBean.userName : userInfoBean.nickName);
                    intent.putExtra("head",userInfoBean.avatar);
                    startActivity(intent);
                }
            }
        });

        mViewBinding.llShare.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                // Without platform info there is nothing to share yet, so only a toast is shown.
                if (null == platFromBackBean) {
                    ToastUtil.showShort(mContext, "链接为空,请稍后重试");
                    return;
                }
                showShareDialog();
            }
        });

        mViewBinding.llAboutus.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                Intent intent = new Intent(mContext, AboutusActivity.class);
                startActivity(intent);
            }
        });

        mViewBinding.llKefu.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                Intent intent = new Intent(mContext, CustomerServiceActivity.class);
                startActivity(intent);
            }
        });

        mViewBinding.llFeedback.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                Intent intent = new Intent(mContext, HelpFeedBackActivity.class);
                startActivity(intent);
            }
        });

        mViewBinding.llDownload.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                    Intent intent = new Intent(mContext,SaveRecordActivity.class);
                    startActivity(intent);
            }
        });

        // This title bar has no back arrow; its right icon becomes the settings entry.
        mViewBinding.titleLayout.leftIv.setVisibility(View.GONE);
        mViewBinding.titleLayout.rightIv.setVisibility(View.VISIBLE);
        mViewBinding.titleLayout.rightIv.setImageResource(R.drawable.icon_mine_setting);
        mViewBinding.titleLayout.rightIv.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                if(null ==  userInfoBean || userInfoBean.userType == 0){
                    //游客
                    ToastUtil.showShort(mContext,"当前为游客,请先登录");
                    Intent intent = new Intent(mContext,LoginAccountActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, SettingActivity.class);
                    // SettingActivity receives the account type as an int extra under "type".
                    intent.putExtra("type", userInfoBean.userType);
                    startActivity(intent);
                }
            }
        });

        mViewBinding.ivClosead.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                // Clearing the container and hiding rlBanner is also what lets onHiddenChanged
                // reload an ad the next time the tab is shown.
                mViewBinding.content.removeAllViews();
                mViewBinding.rlBanner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posting to the root view defers setFlowAd to a later main-thread message instead of running
     * it inside bodyMethod.
     */
    @Override
    public void bodyMethod() {
        //设置流量广告
        mViewBinding.getRoot().post(() -> setFlowAd());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is read on every resume, so returning from the login screen switches the
        // header from visitor to user without recreating the fragment.
        String token = SpManager.getLoginHeaderToken(mSetting);
        boolean isLogin = !TextUtils.isEmpty(token);
        if (!isLogin) {
            getVisitorInfo();
        }else {
            getUserInfo();
        }
    }

    /**
     * Runs the request on the IO scheduler and handles the result on the main thread, because the
     * result touches views. On success it shows the visitor header, installs the visitor token and
     * only then calls getUserInfo. Server-side errors go to mErrorManager, while network failures
     * only log and show a toast.
     */
    private void getVisitorInfo() {
        getApiService().getVisitorInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BaseResponse<VisitorBack> response) -> {
                    if (mErrorManager.serverSuccess(response)) {
                        Log.e(TAG,response.getData().toString());
                        VisitorBack visitorBack = response.getData();
                        mViewBinding.tvName.setText("点击登录");
                        mViewBinding.tvName.setEnabled(true);
                        mViewBinding.loginLl.setEnabled(true);
                        mViewBinding.tvId.setText("ID: "+visitorBack.id);
                        //切换到游客模式
                        ApiFactory.apiHeaderToken = visitorBack.token;
                        getUserInfo();
                    } else {
                        mErrorManager.serverResponseErrorHandler(response);
                    }
                }, e -> {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                }).isDisposed();

    }

    /**
     * NetApi.getUserInfo returns a value at once, which may be null, and may later report a bean
     * through needUpdate. The callback repaints when NetApi flags a change, or when the field was
     * still null, meaning nothing had been drawn yet. Platform info is fetched after each user
     * repaint because updatePlatInfo reads userInfoBean.isVip.
     */
    private void getUserInfo() {
        userInfoBean = NetApi.get().getUserInfo(new NetApi.BaseCacheBeanListener<UserInfoBean>() {
            @Override
            public void needUpdate(boolean isNeedUpdate, UserInfoBean bean) {
                boolean updateView = userInfoBean == null;
                userInfoBean = bean;

                if (isNeedUpdate || updateView) {
                    updateUserInfo();
                    getSystemInfo();
                }
            }

            @Override
            public void error(Exception ex) {
            }
        }, true);

        // A non-null immediate result is drawn at once, so the header shows the returned data
        // without waiting for the callback.
        if (null != userInfoBean) {
            updateUserInfo();
            getSystemInfo();
        }
    }

    /**
     * Uses the same pattern as getUserInfo (an immediate value plus a callback) for the platform
     * settings, passing false where getUserInfo passes true.
     */
    private void getSystemInfo() {
        platFromBackBean = NetApi.get().getSystemInfo(new NetApi.BaseCacheBeanListener<PlatFormBack>() {
            @Override
            public void needUpdate(boolean isNeedUpdate, PlatFormBack bean) {
                boolean updateView = platFromBackBean == null;
                platFromBackBean = bean;

                if (isNeedUpdate || updateView) {
                    updatePlatInfo();
                }
                isFirstCreate = false;
            }

            @Override
            public void error(Exception ex) {
            }
        }, false);

        if (null != platFromBackBean) {
            updatePlatInfo();
            isFirstCreate = false;
        }
    }

    /**
     * Requires userInfoBean to be non-null, and both callers check this first. The avatar falls
     * back to the bundled head icon when the URL is empty, and also when Picasso fails to load it.
     */
    public final void updateUserInfo() {
        if (!TextUtils.isEmpty(userInfoBean.avatar)) {
            Picasso.with(mContext).load(userInfoBean.avatar).transform(new CircleTransform()).error(R.drawable.icon_new_head).into(mViewBinding.ivHead);
        } else {
            mViewBinding.ivHead.setImageResource(R.drawable.icon_new_head);
        }

        mViewBinding.tvId.setText("ID: " + userInfoBean.id);
        // Visitors see a tappable "click to log in" label. For real accounts the label and row are
        // disabled, so the login click handler is never reached.
        if (userInfoBean.userType == 0) {
            mViewBinding.tvName.setText("点击登录");
            mViewBinding.tvName.setEnabled(true);
            mViewBinding.loginLl.setEnabled(true);
        } else {
            // Shows the nickname when present. For example, a nickName of "" with a userName of
            // "abc" shows "abc".
            if (!TextUtils.isEmpty(userInfoBean.nickName)) {
                mViewBinding.tvName.setText(userInfoBean.nickName);
            } else {
                mViewBinding.tvName.setText(userInfoBean.userName);
            }
            mViewBinding.tvName.setEnabled(false);
            mViewBinding.loginLl.setEnabled(false);
        }
    }

    public final void updatePlatInfo() {
        // A vipEnabled of 0 is the value that shows the VIP card and tag; any other value hides
        // both. Inside, an isVip of 1 shows the member tag and any other value shows the
        // non-member tag.
        if (platFromBackBean.vipEnabled == 0) {
            mViewBinding.rlVip.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(platFromBackBean.vipImg).into(mViewBinding.iconVip);
            mViewBinding.iconTag.setVisibility(View.VISIBLE);

            //显示会员tag
            if (userInfoBean.isVip == 1) {
                mViewBinding.llVipTag.setVisibility(View.VISIBLE);
                mViewBinding.llNovipTag.setVisibility(View.GONE);
            } else {
                mViewBinding.llVipTag.setVisibility(View.GONE);
                mViewBinding.llNovipTag.setVisibility(View.VISIBLE);
            }
        } else {
            mViewBinding.rlVip.setVisibility(View.GONE);
            mViewBinding.iconTag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the tab becomes visible with no ad shown; an ad that is still on
        // screen is kept rather than replaced.
        if(!hidden){
            if(mViewBinding.rlBanner.getVisibility() == View.GONE){
                mViewBinding.getRoot().post(() -> setFlowAd());
            }
        }
    }

    /**
     * Built on the first share tap and cached, so later taps show the same popup instance again.
     */
    public BasePopupView dialog ;
    private void showShareDialog() {
        if (dialog == null) {
            // The sheet's width is capped at the full screen width in pixels, and a back press or
            // a tap outside dismisses it.
            dialog = new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .navigationBarColor(getContext().getColor(R.color.main_color_night))
                    .maxWidth(UIUtils.getScreenWidthInPx(getContext()))
                    .asCustom(new BottomPopupView(getContext()) {
                        public ImageView iv_thumb;
                        public ImageView iv_code;
                        // The snapshot source for saving. shareImage captures this layout rather
                        // than the whole sheet.
                        public LinearLayout ll_content;

                        @Override
                        public int getImplLayoutId() {
                            return R.layout.dialog_sharetask;
                        }

                        @Override
                        public void onCreate() {
                            super.onCreate();
                            ll_content = findViewById(R.id.ll_content);
                            iv_thumb = findViewById(R.id.iv_thumb);
                            iv_code = findViewById(R.id.iv_code);
                            findViewById(R.id.iv_close).setOnClickListener(new OnClickListenerImpl() {
                                @Override
                                public void click(View v) {
                                    dismiss();
                                }
                            });
                            // A long press on the QR code saves the snapshot, just as the share
                            // button does. Returning false reports the long press as not consumed.
                            findViewById(R.id.iv_code).setOnLongClickListener(v1 -> {
                                shareImage();
                                return false;
                            });
                            findViewById(R.id.tv_copy).setOnClickListener(new OnClickListenerImpl() {
                                @Override
                                public void click(View v) {
                                    // Reads platFromBackBean at click time. An empty URL shows a
                                    // toast and copies nothing.
                                    if (TextUtils.isEmpty(platFromBackBean.shareUrl)) {
                                        com.library.net.util.ToastUtil.showShort(getContext(), "链接为空,请稍后重试");
                                        return;
                                    }
                                    ADKSystemUtils.copyString(getContext(), platFromBackBean.shareUrl);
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

                        // Loads the share image and, when a share URL exists, a QR code of that
                        // URL whose size is 90dp converted to pixels. With no URL the code view is
                        // left empty.
                        public void initData() {
                            Glide.with(getContext()).load(platFromBackBean.shareImg).into(iv_thumb);
                            iv_thumb.requestLayout();
                            if (!TextUtils.isEmpty(platFromBackBean.shareUrl)) {
                                Bitmap qrCode = QrCodeUtil.createQRCode(platFromBackBean.shareUrl, ADKDisplayUtil.dip2px(getContext(), 90));
                                Glide.with(getContext())
                                        .load(qrCode).into(iv_code);
                            }
                        }

                        private void shareImage() {
                            // Storage access is requested through PermissionManager with request
                            // code 11. The save runs only in onGranted; a rejection just shows a
                            // long toast.
                            PermissionManager.getInstance().requestPermission(getActivity(), 11, new PermissionManager.PermissionResultListener() {
                                @Override
                                public void onGranted() {
                                    // Saves a copy of ll_content's drawing cache to the album as
                                    // PNG, with the quality and flag given here.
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
     * Returns a copy of the view's drawing cache, which the caller may recycle. The cache is left
     * enabled after the call.
     */
    public Bitmap screenShot(View view) {
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * The last loaded feed ad. showFeedAd reads it and attaches the dislike callback to it.
     */
    public TTFeedAd mTTFeedAd;
    /**
     * Ad display is gated by AdConfigUtils for the banner slot of the movie-player placement. Any
     * value other than "1", including null, hides the banner and stops. Otherwise it builds a
     * request whose slot ID comes from the stored config IDs and whose accepted width is the app
     * screen width, then asks for feed ads. Only the first ad returned is shown, and load errors
     * or empty lists are just logged.
     */
    public final void setFlowAd() {
        //信息流广告
        String config = AdConfigUtils.getAdConfig(NetApi.get().getCacheUserInfo(), AdConfigUtils.BANNER, AdConfigUtils.MOVIE_PLAYER, SpManager.getConfig(mSetting));
        if (!"1".equals(config)) {
            mViewBinding.rlBanner.setVisibility(View.GONE);
            return;
        }
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(requireActivity());
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(AdUtils.getAdId(AdUtils.BANNER, AdUtils.MOVIE_PLAYER_BANNER_AD_ID, SpManager.getConfigIds(mSetting)))
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(ScreenUtils.getAppScreenWidth(), 0)
                .build();
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("mine ad", "feed load fail, errCode: " + code + ", errMsg: " + message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (ads != null && ads.size() > 0) {
                    Log.d("ad", "feed load success");
                    mTTFeedAd = ads.get(0);
                    showFeedAd();
                } else {
                    Log.d("mine ad", "feed load success, but list is null");
                }
            }
        });
    }

    /**
     * Places only express (template-rendered) ads. If the mediation manager is null or reports a
     * non-express ad, nothing is added and the banner stays as it was. For an express ad it shows
     * the banner, puts the ad view in content at full width and wrap-content height, then calls
     * render.
     */
    private void showFeedAd() {
        if (mTTFeedAd == null) {
            Log.i("mine ad", "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        // The load may finish after the user has left and the fragment is detached.
        if (!isAdded()) {
            return;
        }

        // Hooks up the dislike callback so that disliking the ad removes it, just as the close
        // button does.
        mTTFeedAd.setDislikeCallback(requireActivity(), getDislikeCallback());

        MediationNativeManager manager = mTTFeedAd.getMediationManager();
        if (manager != null && manager.isExpress()) {
            //模板渲染广告
            mTTFeedAd.setExpressRenderListener(getExpressAdInteractionListener());
            View expressFeedView = mTTFeedAd.getAdView();
            if (expressFeedView != null && null != mViewBinding.content) {
                mViewBinding.rlBanner.setVisibility(View.VISIBLE);
                // Clearing first keeps a single ad view in the container when ads are loaded
                // again.
                mViewBinding.content.removeAllViews();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mViewBinding.content.addView(expressFeedView, layoutParams);
                mTTFeedAd.render();
            }
        }
    }

    /**
     * Render and interaction events are only logged. The ad view is already in the container
     * before render is called, so a render failure leaves it in place.
     */
    private MediationExpressRenderListener getExpressAdInteractionListener() {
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
                Log.d("ad", "feed express render success");
            }

        };
    }

    /**
     * Only onSelected acts: it clears content and hides rlBanner, which makes onHiddenChanged load
     * a fresh ad when the tab comes back.
     */
    private TTAdDislike.DislikeInteractionCallback getDislikeCallback() {
        return new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String s, boolean b) {
                mViewBinding.content.removeAllViews();
                mViewBinding.rlBanner.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
            }
        };
    }
}
