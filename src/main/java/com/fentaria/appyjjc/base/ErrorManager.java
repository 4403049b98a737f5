/*
 * The base screens make one each, holding that screen's context for the toasts.
 */
package com.fentaria.appyjjc.base;

import android.content.Context;

import com.library.net.bean.BaseResponse;
import com.fentaria.appyjjc.util.ToastUtil;

/**
 * Server answer check: code 200 is success, anything else toasts the server's msg.
 */
public class ErrorManager {
    public Context mContext;

    public ErrorManager(Context context) {
        mContext = context;
    }

    public boolean serverSuccess(BaseResponse<?> response) {
        // A null response counts as failure.
        return response != null && response.getCode() == 200;
    }

    public void serverResponseErrorHandler(BaseResponse<?> response) {
        // Nothing is shown when the response or its msg is null.
        if (response != null && response.getMsg() != null) {
            ToastUtil.showShort(mContext, response.getMsg());
        }
    }
}
