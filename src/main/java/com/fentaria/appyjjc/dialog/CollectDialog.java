/*
 * Confirmation dialog built from dialog_collect. Its title text comes from titleRes, which
 * subclasses override, and its two buttons report onConfirm or onCancel through one OnCallBack.
 * onDismiss reports every dismissal, whether by button, back key or outside tap.
 */
package com.fentaria.appyjjc.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.base.BaseDialogFragmentCompat;
import com.fentaria.appyjjc.util.OnClickListenerImpl;

/**
 * Asks before collecting the movie. Both buttons close the dialog before calling back.
 */
public class CollectDialog extends BaseDialogFragmentCompat {
    /**
     * Optional; every call site checks for null, so a dialog without a callback just closes.
     */
    public OnCallBack mCallBack;

    public interface OnCallBack {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    public void setCallBack(OnCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be dropped before the content view is set, and the transparent
        // window background means only the layout's own background shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_collect, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(titleRes());
        view.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onConfirm();
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onCancel();
                }
            }
        });
        return view;
    }

    /**
     * Overridden by CancelCollectDialog to swap only the title.
     */
    protected int titleRes() {
        return R.string.video_collect_title;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The buttons also dismiss, so a button press leads to both its own callback and
        // onDismiss.
        if (mCallBack != null) {
            mCallBack.onDismiss();
        }
    }
}
