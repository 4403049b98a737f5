// Stand-in for the XPopup library's BasePopupView: shows getImplLayoutId() in a Dialog, onCreate() once.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupPosition;

public abstract class BasePopupView extends FrameLayout {
    private final int popupGravity;
    private PopupInfo popupInfo = new PopupInfo();
    private Dialog popupDialog;

    public BasePopupView(Context context) {
        this(context, Gravity.CENTER);
    }

    /** gravity: CENTER, BOTTOM, FILL (full screen) or NO_GRAVITY (drawer, side from popupPosition). */
    protected BasePopupView(Context context, int gravity) {
        super(context);
        this.popupGravity = gravity;
    }

    protected abstract int getImplLayoutId();

    /** Called once, after the layout is inflated, on the first show(). */
    protected void onCreate() {
    }

    public void setPopupInfo(PopupInfo info) {
        this.popupInfo = info;
    }

    /**
     * Shows the dialog with no enter or exit animation, unlike XPopup, which animates each popup
     * in and out.
     */
    public BasePopupView show() {
        if (popupDialog == null) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            popupDialog = new Dialog(getContext());
            popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupDialog.setContentView(this);
            popupDialog.setCanceledOnTouchOutside(popupInfo.dismissOnTouchOutside);
            popupDialog.setCancelable(popupInfo.dismissOnBackPressed);
            Window window = popupDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (popupInfo.hasShadowBg) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(0.5f);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            if (popupInfo.navigationBarColor != null) {
                window.setNavigationBarColor(popupInfo.navigationBarColor);
            }
            int match = ViewGroup.LayoutParams.MATCH_PARENT;
            int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = popupInfo.popupHeight > 0 ? popupInfo.popupHeight : wrap;
            if (popupInfo.maxHeight > 0 && height > popupInfo.maxHeight) {
                height = popupInfo.maxHeight;
            }
            if (popupGravity == Gravity.FILL) {
                window.setLayout(match, match);
            } else if (popupGravity == Gravity.BOTTOM) {
                window.setLayout(popupInfo.maxWidth > 0 ? popupInfo.maxWidth : match, height);
            } else if (popupGravity == Gravity.NO_GRAVITY) {
                window.setLayout(wrap, match);
            } else {
                window.setLayout(wrap, height);
            }
            window.setGravity(popupGravity != Gravity.NO_GRAVITY ? popupGravity
                    : popupInfo.popupPosition == PopupPosition.Right ? Gravity.RIGHT : Gravity.LEFT);
            onCreate();
        }
        popupDialog.show();
        return this;
    }

    public void dismiss() {
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
    }

    /** The Activity this popup's context belongs to, or null. */
    public Activity getActivity() {
        Context c = getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }
}
