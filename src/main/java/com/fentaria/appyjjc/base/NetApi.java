/*
 * Central access point for the app's HTTP layer: it builds and caches Retrofit-backed ApiService
 * instances, fetches user, platform, task-config and task-id data, and runs the in-app version
 * check and update download. Fetch methods subscribe on the io scheduler and deliver results on
 * the main thread through a CacheBeanListener, while themselves returning at once with either an
 * in-memory copy or a copy read from default SharedPreferences. Successful responses refresh the
 * in-memory fields and, for platform and task data, the stored preferences, so later calls can
 * answer without waiting for the network. All of this state lives on the single instance returned
 * by get().
 */
package com.fentaria.appyjjc.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.king.app.updater.AppUpdater;
import com.king.app.updater.callback.UpdateCallback;
import com.king.app.updater.http.OkHttpManager;
import com.king.app.updater.util.AppUtils;
import com.library.net.bean.HotSearchBack;
import com.library.net.bean.PlatFormBack;
import com.library.net.bean.TaskConfigBean;
import com.library.net.bean.TaskIdsBack;
import com.library.net.bean.UserInfoBean;
import com.library.net.http.ApiFactory;
import com.library.net.http.ApiService;
import com.library.net.http.TokenInterceptor;
import com.library.net.manager.SpManager;
import com.library.net.util.ADKSystemUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.activity.LoginAccountActivity;
import com.fentaria.appyjjc.app.App;
import com.fentaria.appyjjc.app.HttpHost;
import com.fentaria.appyjjc.util.OnClickListenerImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * net api
 */

public class NetApi {
    public static final Logger log = LoggerFactory.getLogger(NetApi.class);

    /**
     * Holder class whose static field creates the single NetApi when the holder is first loaded;
     * get() always returns that same object.
     */
    public abstract static class NetApiHandler {
        public static NetApi instance = new NetApi();
    }

    public static NetApi get() {
        return NetApiHandler.instance;
    }

    /**
     * Callback for the asynchronous fetches: needUpdate receives the new bean and whether it
     * should be treated as changed, error receives a wrapped failure. Both are invoked on the main
     * thread because every request observes on AndroidSchedulers.mainThread().
     */
    public interface CacheBeanListener<T> {

        void needUpdate(boolean needUpdate, T bean);

        void error(Exception e);

    }

    /**
     * Invoked by the token interceptor when a token has expired; it opens the login screen from
     * the application context, which needs FLAG_ACTIVITY_NEW_TASK because no activity is doing the
     * starting.
     */
    public TokenInterceptor.OnTokenExpiredListener tokenExpiredListener = () -> App.instance.startActivity(new Intent(App.instance, LoginAccountActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

    /**
     * Last beans received from the server; each is assigned inside a response callback and stays
     * null until the first successful fetch, or after a fetch method clears it.
     */
    public UserInfoBean userInfoBean;
    public PlatFormBack platFormBack;
    public TaskIdsBack taskIdsBean;
    public TaskConfigBean taskConfigBean;


    /**
     * Lazily built services; the first uses the factory's default timeouts, the second the timeout
     * passed when it was first created.
     */
    public ApiService normalAipService;
    public ApiService timeOutAipService;


    public ApiFactory apiFactory;

    /**
     * Builds the factory on first use and at the same moment fills the static request headers: the
     * login token from default preferences plus the app version name and version code, the code
     * turned into a string such as "42". Later calls return this same factory until
     * setApiHeadreToken clears it.
     */
    public final ApiFactory getApiFactory() {
        if (apiFactory != null) {
            return apiFactory;
        }
        apiFactory = new ApiFactory(App.instance, HttpHost.host);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
        ApiFactory.apiHeaderToken = SpManager.getLoginHeaderToken(preferences);
        ApiFactory.versionName = ADKSystemUtils.getVersionName(App.instance);
        ApiFactory.versionCode = ADKSystemUtils.getVersionCode(App.instance) + "";
        return apiFactory;
    }

    /**
     * Drops the factory and both services so the next getApiService call rebuilds them. The static
     * token is assigned here, but a rebuild through getApiFactory assigns it again from the value
     * held in preferences.
     */
    public void setApiHeadreToken(String loginHeaderToken) {
        apiFactory = null;
        normalAipService = null;
        timeOutAipService = null;
        ApiFactory.apiHeaderToken = loginHeaderToken;
    }


    /**
     * Creates the default service once from the factory's Retrofit instance, wiring in
     * tokenExpiredListener, and reuses it on every later call.
     */
    public ApiService getApiService() {
        if (normalAipService != null) {
            return normalAipService;
        }
        normalAipService = getApiFactory().getRetrofitInstance(tokenExpiredListener).create(ApiService.class);
        return normalAipService;
    }

    /**
     * 更改超时时间
     *
     * @param timeout
     * @return
     */
    public ApiService getApiService(long timeout) {
        // The timeout only counts on the first call: once timeOutAipService exists, a call with a
        // different value still returns the service built with the earlier timeout.
        if (timeOutAipService != null) {
            return timeOutAipService;
        }
        timeOutAipService = getApiFactory().getRetrofitInstance(tokenExpiredListener, timeout).create(ApiService.class);
        return timeOutAipService;
    }

    public UserInfoBean getCacheUserInfo() {
        return userInfoBean;
    }

    /**
     * With a cached user and clearCache false, the cached bean is returned with no request.
     * Otherwise the cache is cleared if asked, a request is started and null is returned; the user
     * then arrives only through cacheListener.
     */
    public UserInfoBean getUserInfo(CacheBeanListener cacheListener, boolean clearCache) {
        if (userInfoBean != null && !clearCache) {
            return userInfoBean;
        }
        if (clearCache) {
            userInfoBean = null;
        }
        getApiService().getUserInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            boolean isNeedUpdate = false;
            if (response.getCode() == 200) {
                UserInfoBean temp = response.getData();
                // needUpdate is true when nothing was cached or the new bean is not equal to the
                // old one per equals, so a refresh carrying unchanged data reports false.
                if (userInfoBean == null || !userInfoBean.equals(temp)) {
                    isNeedUpdate = true;
                }
                userInfoBean = temp;

                if (cacheListener != null) cacheListener.needUpdate(isNeedUpdate, userInfoBean);
            } else if (cacheListener != null) {
                cacheListener.error(new Exception(response.toString()));
            }
        }, throwable -> {
            throwable.printStackTrace();
            if (cacheListener != null) cacheListener.error(new Exception("网络异常，请稍后再试"));
        }).isDisposed();

        return null;
    }

    /**
     * 系统参数
     *
     * @param cacheListener
     * @param clearCache
     * @return
     */
    public PlatFormBack getSystemInfo(CacheBeanListener cacheListener, boolean clearCache) {
        // With a cached bean and clearCache false, returns it directly. Otherwise it starts a
        // request and returns whatever SpManager reads back from preferences, which is the bean
        // saved by an earlier successful fetch.
        if (platFormBack != null && !clearCache) {
            return platFormBack;
        }
        getApiService().getPlatform().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            Log.e("aaaa", "aaaa  response :" + response.toString());
            boolean isNeedUpdate = false;
            if (response.getCode() == 200) {
                PlatFormBack temp = response.getData();
                if (platFormBack == null || platFormBack != null && !platFormBack.equals(temp)) {
                    isNeedUpdate = true;
                }
                platFormBack = temp;

                if (cacheListener != null)
                    cacheListener.needUpdate(isNeedUpdate, platFormBack);

                // Only the share image preload depends on a change; the logo and start-up image
                // are requested for preload on every successful response.
                if (isNeedUpdate) Glide.with(App.instance).load(platFormBack.shareImg).preload();
                Glide.with(App.instance).load(platFormBack.logo).preload();
                Glide.with(App.instance).load(platFormBack.startUpImg).preload();

                // Persisting the bean is what lets later calls of this method hand back platform
                // data before the network answers.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
                SpManager.savePlatFormBack(preferences, platFormBack);

            } else if (cacheListener != null) {
                cacheListener.error(new Exception(response.toString()));
            }
        }, throwable -> {
            throwable.printStackTrace();
            if (cacheListener != null) cacheListener.error(new Exception("网络异常，请稍后再试"));
        }).isDisposed();
        // The field is cleared right after subscribing and is set again by the success callback;
        // while it is null the login checks below all return false.
        platFormBack = null;
        return SpManager.getPlatFormBack(PreferenceManager.getDefaultSharedPreferences(App.instance));
    }

    /**
     * Same caching contract as getSystemInfo, but the endpoint answers with a list and only its
     * first element is kept. needUpdate is always true here, with no comparison against the old
     * bean.
     */
    public TaskConfigBean getTaskConfig(CacheBeanListener cacheListener, boolean clearCache) {
        if (taskConfigBean != null && !clearCache) {
            return taskConfigBean;
        }
        getApiService().getTaskBaseConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.getCode() == 200) {
                ArrayList<TaskConfigBean> taskList = (ArrayList<TaskConfigBean>) response.getData();
                // An empty list falls through to the error callback with the response text, the
                // same as a non-200 code.
                if (taskList.size() > 0) {
                    taskConfigBean = taskList.get(0);
                    if (cacheListener != null) {
                        cacheListener.needUpdate(true, taskConfigBean);
                    }
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
                    SpManager.saveConfig(preferences, taskConfigBean);
                    // Returning here skips the shared error call placed after the if blocks.
                    return;
                }
            }
            if (cacheListener != null) {
                cacheListener.error(new Exception(response.toString()));
            }
        }, throwable -> {
            if (cacheListener != null) {
                cacheListener.error(new Exception(throwable.toString()));
            }
            Log.e("yj", "更新taskBaseConfig 失败！");
        }).isDisposed();
        // The caller immediately gets the config last written by saveConfig rather than waiting
        // for this request.
        taskConfigBean = null;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
        return SpManager.getConfig(preferences);
    }

    /**
     * 获取任务ids
     *
     * @param cacheListener
     * @param clearCache
     */
    public TaskIdsBack getTaskIds(CacheBeanListener cacheListener, boolean clearCache) {
        // Same contract for task ids: success always reports needUpdate true and saves the bean,
        // while failures pass the response or throwable text to error.
        if (taskIdsBean != null && !clearCache) {
            return taskIdsBean;
        }
        getApiService().getTaskId().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.getCode() == 200) {
                taskIdsBean = response.getData();
                if (cacheListener != null) cacheListener.needUpdate(true, taskIdsBean);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.instance);
                SpManager.saveConfigIds(preferences, taskIdsBean);
            } else {
                if (cacheListener != null) {
                    cacheListener.error(new Exception(response.toString()));
                }
            }
        }, throwable -> {
            if (cacheListener != null) {
                cacheListener.error(new Exception(throwable.toString()));
            }
            Log.e("yj", "更新taskIds 失败！");
        }).isDisposed();
        taskIdsBean = null;
        return SpManager.getConfigIds(PreferenceManager.getDefaultSharedPreferences(App.instance));
    }

    /**
     * Login switches read the cached platform data: a flag value of 0 counts as enabled and any
     * other value as disabled, and with no platform data every mode reports disabled.
     */
    public boolean isCodeLoginEnabled() {
        if (platFormBack == null) {
            return false;
        }
        return platFormBack.smsEnabled == 0;
    }

    public boolean isOneKeyLoginEnabled() {
        if (platFormBack == null) {
            return false;
        }
        return platFormBack.oneKeyEnabled == 0;
    }

    public boolean isAccountLoginEnable() {
        if (platFormBack == null) {
            return false;
        }
        return platFormBack.accountEnabled == 0;
    }

    /**
     * The listener is called without a null check, so callers must pass one. It fires only for a
     * 200 response with a non-empty list; other responses are ignored and failures are only
     * printed.
     */
    public void getHotSearch(CacheBeanListener listener) {
        getApiService().hotSearch().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {

            if (response.getCode() == 200) {

                List<HotSearchBack> hotSearchBacks = response.getData();
                if (hotSearchBacks.size() > 0) {
                    listener.needUpdate(true, hotSearchBacks);
                }
            }
        }, throwable -> {
            throwable.printStackTrace();
        }).isDisposed();
    }

    /**
     * Compares the server's version number with the installed version code and opens the update
     * dialog only when the server's is higher and a download URL is present, e.g. server 12
     * against installed 11 with a URL shows it, while 11 against 11 does not.
     */
    public void checkVersionUpdate(Context context) {
        getApiService().checkVersion().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            int currentVersionCode = ADKSystemUtils.getVersionCode(context);
            if (data.version > currentVersionCode && !TextUtils.isEmpty(data.url)) showUpdateDialog(context, data.url);
        }, throwable -> {
            throwable.printStackTrace();
        }).isDisposed();
    }

    /**
     * Shows a modal update dialog that back presses and outside touches cannot close. The button
     * first downloads the APK with automatic install turned off; when the download finishes, the
     * same button is rebound to install that file, so installing takes a second tap.
     */
    public final void showUpdateDialog(Context context, String loadUrl) {
        if (context == null) return;
        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .navigationBarColor(context.getColor(R.color.main_color_night))
                .enableDrag(false).hasShadowBg(true)
                .asCustom(new CenterPopupView(context) {
                    public TextView title;
                    public TextView ok;
                    public Group uploadGroup;
                    public View progressLl;
                    public ProgressBar progressBar;

                    @Override
                    public int getImplLayoutId() {
                        return R.layout.dialog_force_update;
                    }

                    @Override
                    public void onCreate() {
                        uploadGroup = findViewById(R.id.uploadGroup);
                        title = findViewById(R.id.title);
                        ok = findViewById(R.id.btn_ok);
                        progressLl = findViewById(R.id.progressLl);
                        progressBar = findViewById(R.id.progressBar);
                        // findViewById on the button returns the button itself because its own id
                        // matches, so the listener ends up on ok.
                        ok.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListenerImpl() {
                            @Override
                            public void click(View v) {
                                // Hides the title and button group and shows the progress area
                                // while the download runs.
                                uploadGroup.setVisibility(View.INVISIBLE);
                                progressLl.setVisibility(View.VISIBLE);
                                AppUpdater appUpdate = new AppUpdater.Builder(getContext())
                                        .setUrl(loadUrl)
                                        .setInstallApk(false)
                                        .build();
                                appUpdate
                                        .setHttpManager(OkHttpManager.getInstance())
                                        .setUpdateCallback(new UpdateCallback() {
                                            @Override
                                            public void onDownloading(boolean isDownloading) {
                                            }

                                            @Override
                                            public void onStart(String url) {
                                            }

                                            @Override
                                            public void onProgress(long progress, long total, boolean isChanged) {
                                                // Converts bytes to a percentage, e.g. 512 of 2048
                                                // bytes gives 25; the bar is updated only when the
                                                // updater marks the value as changed.
                                                if (isChanged) progressBar.setProgress((int) (progress * 100 / total));
                                            }

                                            @Override
                                            public void onFinish(File file) {
                                                uploadGroup.setVisibility(View.VISIBLE);
                                                progressLl.setVisibility(View.GONE);
                                                title.setText("确认安装新版本？");
                                                // Replaces the download listener, so further taps
                                                // install the downloaded file instead of downloading
                                                // again.
                                                ok.setOnClickListener(new OnClickListenerImpl() {
                                                    @Override
                                                    public void click(View v) {
                                                        AppUtils.installApk(context, file, AppUtils.getFileProviderAuthority(context));
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                // Restores the button group; its listener still
                                                // starts a download, so the user can simply tap
                                                // again to retry.
                                                uploadGroup.setVisibility(View.VISIBLE);
                                                progressLl.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        })
                                        .start();
                            }
                        });
                    }
                }).show();
    }

    /**
     * Adapter with empty callbacks so callers can override only needUpdate or only error.
     */
    public abstract static class BaseCacheBeanListener<T> implements CacheBeanListener<T> {

        @Override
        public void needUpdate(boolean needUpdate, T bean) {

        }

        @Override
        public void error(Exception e) {

        }
    }
}
