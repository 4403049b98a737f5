/*
 * Runs the home screen: four bottom tabs, each tied to one fragment, with the first tab and
 * fragment selected at start. A tab click selects its item, clears the others and swaps the
 * visible fragment by hiding the current one and showing or adding the chosen one. During setup it
 * fetches the category list and stores the id of one named category. It also fetches platform info
 * to set the center logo and store the filing and share URL, and it may start a per-second
 * countdown whose length comes from the server in minutes. An EventBus event starts avatar
 * selection: a storage permission request, then the photo album, then a square crop written into a
 * new file whose path is posted back. Pressing back twice within 2 seconds exits.
 */
package com.fentaria.appyjjc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.library.net.bean.AdConfigBean;
import com.library.net.bean.CheckTypeBack;
import com.library.net.bean.PlatFormBack;
import com.library.net.manager.SpManager;
import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.app.PermissionManager;
import com.fentaria.appyjjc.base.BaseActivity;
import com.fentaria.appyjjc.base.NetApi;
import com.fentaria.appyjjc.databinding.AcHomeBinding;
import com.fentaria.appyjjc.fragment.CollectFragment;
import com.fentaria.appyjjc.fragment.MineFragment;
import com.fentaria.appyjjc.fragment.RankContentFragment;
import com.fentaria.appyjjc.fragment.recommend.RecommendFragment;
import com.fentaria.appyjjc.util.OnClickListenerImpl;
import com.fentaria.appyjjc.util.PhotoChooseManager;
import com.fentaria.appyjjc.util.ToastUtil;
import com.fentaria.appyjjc.view.HomeTabItemView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class HomeActivity extends BaseActivity<AcHomeBinding> {
    public HomeTabItemView[] homeTabItemViews;
    public Fragment currentFragment;
    public PhotoChooseManager photoChooseManager;
    public String portraitLocalPath;
    public File currentImageFile;
    /**
     * Request code for the crop activity's result, kept distinct from ALBUM_REQUEST_CODE (60) so
     * onActivityResult can tell the two steps apart.
     */
    public int UPLOAD = 11111;
    public Fragment[] fragments;
    public RecommendFragment recommendFragment;
    public String typeId;
    public PlatFormBack platFormBack;
    public Timer timer;
    /**
     * Seconds left on the countdown; written on the main thread and on the Timer's thread, so
     * every access holds this activity's lock.
     */
    public int countdownTime;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super discards everything just saved, including the fragment manager's
        // state, so a recreated activity restores no old fragments and initFragment builds the
        // tabs anew.
        outState.clear();
    }

    @Override
    public void initHeadView(Bundle savedInstanceState) {

    }


    @Override
    public void initView() {
        // initTab must run before initFragment, because initFragment marks homeTabItemViews[0] as
        // selected.
        initTab();
        initFragment();
        getType();
        getSystemInfo();
        getOnBackPressedDispatcher().addCallback(this, callback);
        // Platform info is read now and again 600 ms later, so checkCenterUi can run twice;
        // createTimer cancels any earlier timer for that reason.
        getWindow().getDecorView().postDelayed(() -> getSystemInfo(), 600);
    }

    @Subscriber(tag = "watch_task")
    private void onChooseClick(String type) {
        recommendFragment.setCurrentType(type);
    }

    // 请求分类信息
    @SuppressLint("CheckResult")
    private void getType() {
        this.getApiService()
                .checkTypeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            if (mErrorManager.serverSuccess(response)) {
                                Log.e(TAG, response.getData().toString());
                                List<CheckTypeBack> topBeans = response.getData();
                                // The loop does not stop at the first match, so if several entries
                                // share the name the last one wins. If none matches, typeId keeps
                                // its previous value and nothing is saved.
                                for (CheckTypeBack checkTypeBack : topBeans) {
                                    if (checkTypeBack.name.equals("短剧")) {
                                        this.typeId = checkTypeBack.id;
                                        SpManager.saveTypeId(mSetting, typeId);
                                    }
                                }
                            } else {
                                this.mErrorManager.serverResponseErrorHandler(response);
                            }
                        },
                        thr -> {
                            thr.printStackTrace();
                            ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                        });

    }

    private void getSystemInfo() {
        // Platform info can arrive two ways: as the return value, used by the null check below, or
        // through the listener, which acts only when isReadCache is true. Either way checkCenterUi
        // sees the latest value in platFormBack.
        platFormBack = NetApi.get().getSystemInfo(new NetApi.BaseCacheBeanListener() {
            @Override
            public void needUpdate(boolean isReadCache, Object obj) {
                if (isReadCache) {
                    platFormBack = (PlatFormBack) obj;
                    checkCenterUi();
                }
            }
        }, false);
        if (platFormBack != null) {
            checkCenterUi();
        }
    }

    public final void checkCenterUi() {
        // The countdown is requested only when welfareEnabled is 0; any other value leaves the
        // timer untouched.
        if (platFormBack.welfareEnabled == 0) {
            getTime();
        }
        SpManager.saveFiling(mSetting, platFormBack.filing);
        SpManager.saveShareUrl(mSetting, platFormBack.shareUrl);
        if (!TextUtils.isEmpty(platFormBack.logo)) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.home_center);//图片加载出来前，显示的图片
            // Two option sets are applied: a circle crop and a placeholder. A failed load falls
            // back to the same drawable as the placeholder.
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(mContext)
                    .load(platFormBack.logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(options)
                    .apply(requestOptions)
                    .error(R.drawable.home_center)
                    .into(mViewBinding.ivCenter);
        } else {
            // A null or empty logo shows the default drawable directly.
            mViewBinding.ivCenter.setImageResource(R.drawable.home_center);
        }
    }


    @SuppressLint("CheckResult")
    public final void getTime() {
        this.getApiService()
                .getBoxTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            if (mErrorManager.serverSuccess(response)) {
                                // serverSuccess alone is not enough: the code must also be 200.
                                // Any other code shows its message, unless the message is null or
                                // contains one fixed text, in which case nothing is shown.
                                if (response.getCode() == 200) {
                                    String time = response.getData();
                                    synchronized (this) {
                                        // The server gives minutes as a string, so "5" becomes 300
                                        // seconds before the timer starts.
                                        countdownTime = Integer.parseInt(time) * 60;//秒
                                        createTimer();
                                    }
                                } else if (response.getMsg() != null && !response.getMsg().contains("未获取用户信息")) {
                                    ToastUtil.showShort(mContext, response.getMsg());
                                }
                            } else {
                                this.mErrorManager.serverResponseErrorHandler(response);
                            }
                        },
                        thr -> {
                            thr.printStackTrace();
                            ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                        });

    }

    /**
     * Locked so the main thread reads the latest value decremented on the Timer's thread.
     */
    public synchronized int getCountdownTime() {
        return countdownTime;
    }

    /**
     * The task runs on the Timer's own thread with no initial delay, so the first decrement
     * happens at once: 300 reads 299 right after start. It cancels itself at zero or below. The
     * count and the timer are shared with the Timer's thread, so both are used under this
     * activity's lock.
     */
    public final synchronized void createTimer() {
        if (timer != null) timer.cancel(); // checkCenterUi runs more than once: keep one countdown
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (HomeActivity.this) {
                    countdownTime--; // 每秒减1
                    if (countdownTime <= 0) {
                        // cancelTimer is called from inside the task. It takes the same lock,
                        // which is reentrant, and java.util.Timer allows cancel from a running
                        // task, so no further run follows.
                        cancelTimer();
                    }
                }
            }
        }, 0, 1000); // 每秒执行一次任务
    }

    /**
     * Also sets the count to 0, so getCountdownTime reads 0 after a cancel, including after
     * onDestroy.
     */
    public final synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        countdownTime = 0;
        Log.e(TAG, "定时器取消----------");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the Timer's background thread; otherwise it would keep ticking after the activity
        // is gone.
        cancelTimer();
        callback.remove();
    }

    /**
     * Time of the last back press in milliseconds. The initial 0 makes the first press always show
     * the toast.
     */
    public long backPressedTime = 0;

    public OnBackPressedCallback callback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // Example: a press at t shows the toast; a second press at t+1500 finishes the
            // activity. A second press at t+2500 shows the toast again and restarts the window.
            if (backPressedTime + 2000 > System.currentTimeMillis()) {
                finish();
            } else {
                ToastUtil.showShort(HomeActivity.this, "再按一次退出应用");
                backPressedTime = System.currentTimeMillis();
            }
        }
    };


    public final void initTab() {
        // The array order must match fragments in initFragment: tab1 to recommend, tab2 to
        // collect, tab3 to rank, tab4 to mine.
        homeTabItemViews = new HomeTabItemView[]{
                mViewBinding.tab1, mViewBinding.tab2, mViewBinding.tab3, mViewBinding.tab4
        };
        int selectColor = ContextCompat.getColor(mContext, R.color.main_important_color);
        int un_selectColor = ContextCompat.getColor(mContext, R.color.main_text_detail_color_night);
        for (int i = 0; i < homeTabItemViews.length; i++) {
            HomeTabItemView tabItem = homeTabItemViews[i];
            int finalI = i;
            tabItem.setTextColor(selectColor, un_selectColor);
            tabItem.setOnClickListener(new OnClickListenerImpl() {
                @Override
                public void click(View v) {
                    // Clicking the tab that is already selected does nothing. Otherwise the tab
                    // selects itself first, and changeTabStatus then clears only the others.
                    if (tabItem.getSelectStatus()) {
                        return;
                    }
                    tabItem.setSelectStatus(true);
                    changeTabStatus(finalI);
                    changeFragment(finalI);
                }
            });
        }
        AdConfigBean config = SpManager.getAdConfig(mSetting);
        // When non-empty, the configured name replaces the third tab's label.
        String tabName = config.customTab.tabName;
        if(!TextUtils.isEmpty(tabName)){
            mViewBinding.tab3.setTabName(tabName);
        }
    }
    public final void initFragment() {
        CollectFragment collectFragment = new CollectFragment();
        recommendFragment = new RecommendFragment();
        RankContentFragment rankContentFragment = new RankContentFragment();
        MineFragment mineFragment = new MineFragment();

        // The index here is the tab index passed to changeFragment.
        fragments = new Fragment[]{recommendFragment, collectFragment, rankContentFragment, mineFragment};

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                .replace(R.id.homeTabContainer, fragments[0]);
        fragmentTransaction.commit();
        currentFragment = recommendFragment;
        homeTabItemViews[0].setSelectStatus(true);
    }


    //更改tab 状态
    public final void changeTabStatus(int pressIndex) {
        for (int i = 0; i < homeTabItemViews.length; i++) {
            // The pressed index is skipped because the click handler has already set it as
            // selected.
            if (i != pressIndex) {
                homeTabItemViews[i].setSelectStatus(false);
            }
        }
    }

    //更改 fragment
    public final void changeFragment(int pressIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding rather than removing keeps each fragment and its views alive; every other
        // fragment is added on its first visit and only shown after that.
        fragmentTransaction.hide(currentFragment);
        Fragment fragment = fragments[pressIndex];
        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(R.id.homeTabContainer, fragment);
        }
        fragmentTransaction.commit();
        // Must track the visible fragment, because the next switch hides whatever this refers to.
        currentFragment = fragment;
    }

    @Override
    public void bodyMethod() {
        photoChooseManager = PhotoChooseManager.getInstance();
        NetApi.get().checkVersionUpdate(this);
    }

    // 点击选择头像：申请权限后打开相册
    @Subscriber(tag = "choose_head_image")
    private void onChooseClick(boolean tag) {
        PermissionManager.getInstance().requestPermission(this, 12, new PermissionManager.PermissionResultListener() {
            @Override
            public void onGranted() {
                // A directory under the external storage root is created when missing. The
                // timestamped name gives each selection its own file, and the crop step writes
                // into that file.
                File headDir = new File(Environment.getExternalStorageDirectory(), "pictures" + "/" + "head");
                if (!headDir.exists()) {
                    headDir.mkdirs();
                }
                currentImageFile = new File(headDir, System.currentTimeMillis() + ".jpg");
                if (!currentImageFile.exists()) {
                    try {
                        currentImageFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Using ALBUM_REQUEST_CODE makes onActivityResult pass the picked image on to the
                // crop step.
                photoChooseManager.startPhotoAlbum(HomeActivity.this.mContext, ALBUM_REQUEST_CODE);
            }

            @Override
            public void onReject() {
                ToastUtil.showLong(HomeActivity.this.mContext, "无存储权限，该功能无法使用");
            }
        });
    }

    public int ALBUM_REQUEST_CODE = 60;
    public int ZOOM_REQUEST_CODE = 100;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ALBUM_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The crop request takes the picked image's URI, keeps a 1:1 aspect ratio at
                // 560x560, writes into currentImageFile through a file URI, and returns under
                // UPLOAD.
                Intent intentCrop = new Intent("com.android.camera.action.CROP");
                intentCrop.setDataAndType(data.getData(), "image/*");
                //Set crop properties
                intentCrop.putExtra("scale", true);
                intentCrop.putExtra("aspectX", 1);
                intentCrop.putExtra("aspectY", 1);
                intentCrop.putExtra("outputX", 560);
                intentCrop.putExtra("outputY", 560);
                intentCrop.putExtra("output", Uri.fromFile(currentImageFile));
                startActivityForResult(intentCrop, UPLOAD);
            }
        } else if (requestCode == UPLOAD && resultCode == RESULT_OK) {
            // Posted only when the crop step wrote the image; a cancelled crop leaves the avatar.
            EventBus.getDefault().post(currentImageFile.getAbsolutePath(), "choose_head_image_success");
            Log.e(TAG, "portraitLocalPath = " + portraitLocalPath);
        }
    }
}
