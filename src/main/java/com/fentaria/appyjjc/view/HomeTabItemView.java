/*
 * Inflates its icon-and-label layout, reads the three XML attributes once, and from then on
 * derives its look from isSelect and the colour fields through refresh. Every setter that changes
 * those fields calls refresh, so the view updates at once.
 */
package com.fentaria.appyjjc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentaria.appyjjc.R;

/**
 * Bottom tab: icon over label. Label and icons come from app:homeTabName, app:homeTabIcon and
 * app:homeTabSelectIcon; the selected state switches icon and label colour.
 */
public class HomeTabItemView extends FrameLayout {
    /**
     * The fields are public, but assigning them directly changes nothing on screen until a setter
     * runs refresh.
     */
    public ImageView ivIcon;
    public TextView tvName;
    public int iconRes;
    public int selectIconRes;
    public int selectColor = Color.WHITE;
    public int unSelectColor = Color.GRAY;
    public boolean isSelect;

    public HomeTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_home_tab_item, this, true);
        ivIcon = findViewById(R.id.iv_tab_icon);
        tvName = findViewById(R.id.tv_tab_name);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeTabItemView);
        tvName.setText(a.getString(R.styleable.HomeTabItemView_homeTabName));
        // Without homeTabIcon the id is 0, and setImageResource(0) shows no image.
        iconRes = a.getResourceId(R.styleable.HomeTabItemView_homeTabIcon, 0);
        // Without a selected icon the normal icon is reused, so selection changes only the label
        // colour.
        selectIconRes = a.getResourceId(R.styleable.HomeTabItemView_homeTabSelectIcon, iconRes);
        // Recycled once the values are copied out; the attributes are not read again.
        a.recycle();
        // Applies the unselected look, since isSelect starts false.
        refresh();
    }

    public void setTextColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        refresh();
    }

    public void setTabName(String name) {
        // Only the text changes; the colour stays as refresh last set it.
        tvName.setText(name);
    }

    public boolean getSelectStatus() {
        return isSelect;
    }

    public void setSelectStatus(boolean select) {
        isSelect = select;
        refresh();
    }

    private void refresh() {
        tvName.setTextColor(isSelect ? selectColor : unSelectColor);
        ivIcon.setImageResource(isSelect ? selectIconRes : iconRes);
    }
}
