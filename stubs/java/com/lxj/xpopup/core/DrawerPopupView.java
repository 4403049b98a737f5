// Stand-in for the XPopup library's DrawerPopupView: full-height panel on the left or right (popupPosition).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public abstract class DrawerPopupView extends BasePopupView {
    public DrawerPopupView(Context context) {
        super(context, Gravity.NO_GRAVITY);
    }
}
