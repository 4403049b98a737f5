// Stand-in for the XPopup library's PopupPosition: which side a drawer popup opens from.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right
}
