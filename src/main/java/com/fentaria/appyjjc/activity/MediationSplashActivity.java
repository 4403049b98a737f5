/*
 * Starts the app. On the first launch it waits for the agreement dialog to be dismissed, then it
 * fetches the ad configuration. Once that succeeds it saves the config, runs the App setup calls
 * and the NetApi task requests, and then shows a splash web view or goes straight to HomeActivity.
 * Every failure of the config request reveals netCheck, whose tap hides itself and retries, so the
 * app stays on this screen until a config arrives. toHome is the only way forward and guards
 * against running twice.
 */
package com.fentaria.appyjjc.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.library.net.bean.AdConfigBean;
import com.library.net.manager.SpManager;
import com.library.net.view.CustomWebView;
import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.app.App;
import com.fentaria.appyjjc.base.BaseActivity;
import com.fentaria.appyjjc.base.NetApi;
import com.fentaria.appyjjc.databinding.AcMediationSplashBinding;
import com.fentaria.appyjjc.dialog.NoticeDialog;
import com.fentaria.appyjjc.util.OnClickListenerImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Launcher: agreement dialog (first start), ad config, then the splash ad or HomeActivity at once.
 */
public class MediationSplashActivity extends BaseActivity<AcMediationSplashBinding> {

    @Override
    public void initView() {
        mViewBinding.netCheck.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                mViewBinding.netCheck.setVisibility(View.GONE);
                getAdConfig();
            }
        });
    }

    @Override
    public void bodyMethod() {
        // The stored agreement flag skips the dialog on every later launch.
        if (SpManager.getAppAgreementState(mSetting)) {
            getAdConfig();
            return;
        }
        NoticeDialog dialog = new NoticeDialog();
        dialog.init(getString(R.string.home_agreement));
        // Any dismissal counts as agreement: the flag is saved, App is told, and the config
        // request follows. Nothing else loads until the dialog is gone.
        dialog.setOnDismissListener(d -> {
            SpManager.saveAppAgreementState(mSetting, true);
            App.instance.onAppAgreementAgree();
            getAdConfig();
        });
        dialog.show(getSupportFragmentManager(), "notice");
    }

    public final void getAdConfig() {
        getApiService().getAdConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (mErrorManager.serverSuccess(response)) {
                        // The config is saved to preferences before the App setup calls and the
                        // two NetApi task requests run, and the splash step comes last.
                        SpManager.saveAdConfig(mSetting, response.getData());
                        App.instance.initTT();
                        App.instance.initDJx();
                        NetApi.get().getTaskConfig(null, true);
                        NetApi.get().getTaskIds(null, true);
                        showSplashAd(response.getData());
                    } else {
                        mErrorManager.serverResponseErrorHandler(response);
                        // A server-side failure goes to mErrorManager and also shows the retry
                        // view, so the user can try again.
                        mViewBinding.netCheck.setVisibility(View.VISIBLE);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // A transport failure only reveals the retry view, with no toast.
                    mViewBinding.netCheck.setVisibility(View.VISIBLE);
                }).isDisposed();
    }

    /**
     * Shows the first enabled splash content; its close (button or countdown) opens the home screen.
     */
    public final void showSplashAd(AdConfigBean config) {
        if (config.splashAdConfig != null && config.splashAdConfig.contents != null) {
            for (AdConfigBean.AdContent content : config.splashAdConfig.contents) {
                // Only the first enabled entry is shown. With no enabled entry, no splash config
                // or no content list, control falls through to toHome.
                if (content.enabled) {
                    CustomWebView webView = new CustomWebView(this);
                    webView.setOnCloseListener(v -> toHome());
                    mViewBinding.fmContent.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // The countdown starts after the content loads; the close listener above is
                    // what leads to the home screen.
                    webView.loadDataWithBaseURL(content.content);
                    webView.startTimeCount();
                    return;
                }
            }
        }
        toHome();
    }

    public final void toHome() {
        // A close tapped before the countdown ends is followed by the countdown's own, so only the
        // first close counts.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
