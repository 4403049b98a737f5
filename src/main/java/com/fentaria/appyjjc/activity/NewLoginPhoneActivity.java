/*
 * Logs in with a phone number and an SMS code. sendCode asks the server to text a code, and login
 * passes the phone login call to LoginAccountActivity's shared helper, which stores the token and
 * closes this screen. The switch to account login shows only when NetApi enables account login,
 * and it replaces this screen. Both actions check their fields first and send nothing when a field
 * is empty.
 */
package com.fentaria.appyjjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.base.BaseActivity;
import com.fentaria.appyjjc.base.NetApi;
import com.fentaria.appyjjc.databinding.AcNewLoginPhoneBinding;
import com.fentaria.appyjjc.util.OnClickListenerImpl;
import com.fentaria.appyjjc.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Phone + SMS code login; the account login is offered only when the platform enables it.
 */
public class NewLoginPhoneActivity extends BaseActivity<AcNewLoginPhoneBinding> {

    @Override
    public void initHeadView(Bundle savedInstanceState) {
        initTitle(mViewBinding.titleLayout, R.string.mine_login_phone);
    }

    @Override
    public void initView() {
        // Visibility is read once at setup; a later change of the NetApi flag does not affect a
        // screen that is already open.
        mViewBinding.tvAccountLogin.setVisibility(NetApi.get().isAccountLoginEnable() ? View.VISIBLE : View.GONE);
        mViewBinding.tvAccountLogin.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                startActivity(new Intent(mContext, LoginAccountActivity.class));
                // Finishing keeps only one login screen on the back stack.
                finish();
            }
        });
        mViewBinding.tvSendCode.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                sendCode();
            }
        });
        mViewBinding.btnLogin.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                login();
            }
        });
    }

    private void sendCode() {
        String phone = mViewBinding.etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号");
            return;
        }
        // A success only shows a toast and nothing is disabled, so each tap on send makes a new
        // request.
        getApiService().sendSmsCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (mErrorManager.serverSuccess(response)) {
                        ToastUtil.showShort(mContext, "验证码已发送");
                    } else {
                        // A server-side refusal goes to mErrorManager, and the user can tap send
                        // again.
                        mErrorManager.serverResponseErrorHandler(response);
                    }
                }, e -> {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                }).isDisposed();
    }

    private void login() {
        String phone = mViewBinding.etPhone.getText().toString().trim();
        String code = mViewBinding.etCode.getText().toString().trim();
        // Both fields are trimmed, so a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            ToastUtil.showShort(mContext, "请输入手机号和验证码");
            return;
        }
        // The shared helper stores the token the same way for both login screens and finishes this
        // one on success.
        LoginAccountActivity.login(this, getApiService().phoneLogin(phone, code));
    }
}
