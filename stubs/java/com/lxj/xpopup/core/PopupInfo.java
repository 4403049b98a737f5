// Stand-in for the XPopup library: the options an XPopup.Builder hands to its popup.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupPosition;

public class PopupInfo {
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public boolean enableDrag = true; // kept as set; this stand-in has no drag gesture
    public Integer navigationBarColor;
    public PopupPosition popupPosition = PopupPosition.Left;
    public int maxWidth;
    public int maxHeight;
    public int popupHeight;
}
