/*
 * Sends feedback text through the feedback API when submit is tapped. The input is trimmed and
 * checked before any request is made. A server success toasts and finishes. A server failure goes
 * to mErrorManager, and a transport failure toasts; in both cases the screen stays open so the
 * text can be sent again.
 */
package com.fentaria.appyjjc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.base.BaseActivity;
import com.fentaria.appyjjc.databinding.AcHelpFeedbackBinding;
import com.fentaria.appyjjc.util.OnClickListenerImpl;
import com.fentaria.appyjjc.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends the typed text to the feedback API and closes on success.
 */
public class HelpFeedBackActivity extends BaseActivity<AcHelpFeedbackBinding> {

    @Override
    public void initHeadView(Bundle savedInstanceState) {
        initTitle(mViewBinding.titleLayout, R.string.mine_feedback);
    }

    @Override
    public void initView() {
        mViewBinding.btnSubmit.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimming first means input made only of spaces counts as empty and never reaches the
        // server.
        String content = mViewBinding.etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort(mContext, "请输入反馈内容");
            return;
        }
        // The request runs on the io scheduler and answers on the main thread, because the
        // callbacks show toasts and finish the activity.
        getApiService().feedback(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (mErrorManager.serverSuccess(response)) {
                        ToastUtil.showShort(mContext, "提交成功，感谢您的反馈");
                        finish();
                    } else {
                        mErrorManager.serverResponseErrorHandler(response);
                    }
                }, e -> {
                    e.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                }).isDisposed();
    }
}
