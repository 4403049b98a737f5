/*
 * Logs in with account and password, and holds the package-level login helper that
 * NewLoginPhoneActivity also uses. initView shows the switch to phone login only when NetApi
 * reports code login enabled. That switch replaces this screen instead of stacking on top of it.
 * The helper subscribes to any login call, stores the returned token in preferences and in NetApi,
 * then closes the screen that called it.
 */
package com.fentaria.appyjjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.library.net.bean.BaseResponse;
import com.library.net.bean.VisitorBack;
import com.library.net.manager.SpManager;
import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.base.BaseActivity;
import com.fentaria.appyjjc.base.NetApi;
import com.fentaria.appyjjc.databinding.AcLoginAccountBinding;
import com.fentaria.appyjjc.util.OnClickListenerImpl;
import com.fentaria.appyjjc.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Account + password login; the phone login is offered only when the platform enables it.
 */
public class LoginAccountActivity extends BaseActivity<AcLoginAccountBinding> {

    @Override
    public void initHeadView(Bundle savedInstanceState) {
        initTitle(mViewBinding.titleLayout, R.string.mine_login_account);
    }

    @Override
    public void initView() {
        // Visibility is read once at setup, so a later change of the NetApi flag does not show or
        // hide the link on a screen that is already open.
        mViewBinding.tvPhoneLogin.setVisibility(NetApi.get().isCodeLoginEnabled() ? View.VISIBLE : View.GONE);
        mViewBinding.tvPhoneLogin.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                startActivity(new Intent(mContext, NewLoginPhoneActivity.class));
                // Finishing here, like the matching switch on the phone screen, keeps only one
                // login screen on the back stack when the user switches back and forth.
                finish();
            }
        });
        mViewBinding.btnLogin.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                login();
            }
        });
    }

    private void login() {
        String account = mViewBinding.etAccount.getText().toString().trim();
        // The account is trimmed but the password is not, so leading or trailing spaces in the
        // password are sent as typed.
        String password = mViewBinding.etPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtil.showShort(mContext, "请输入账号和密码");
            return;
        }
        // Empty fields toast and return before this line, so no request is made for them.
        login(this, getApiService().accountLogin(account, password));
    }

    /**
     * Both login screens: on success the token is stored (preferences first, since the API factory
     * reads it from there) and the screen closes.
     */
    static void login(BaseActivity<?> activity, Observable<BaseResponse<VisitorBack>> call) {
        // Callbacks run on the main thread because they show toasts and finish the given activity.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (activity.mErrorManager.serverSuccess(response)) {
                        VisitorBack back = response.getData();
                        SpManager.saveLoginHeaderToken(activity.mSetting, back.token);
                        NetApi.get().setApiHeadreToken(back.token);
                        ToastUtil.showShort(activity.mContext, "登录成功");
                        activity.finish();
                    } else {
                        // A server-side failure leaves the screen open and hands the response to
                        // mErrorManager; only a success closes the screen.
                        activity.mErrorManager.serverResponseErrorHandler(response);
                    }
                }, e -> {
                    // A transport failure also leaves the screen open, so the user can tap login
                    // again.
                    e.printStackTrace();
                    ToastUtil.showShort(activity.mContext, "网络异常，请稍后再试");
                }).isDisposed();
    }
}
