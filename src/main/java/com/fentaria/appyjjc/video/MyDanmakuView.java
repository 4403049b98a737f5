/*
 * Overlay that scrolls comment texts across the player: each addDanmaku call builds a styled
 * TextView, places it on a random row in the upper half, and animates it from the right edge until
 * it is fully off the left, then removes it. setScrollSpeed affects only texts added later, and
 * hide cancels running scrolls and clears every text.
 */
package com.fentaria.appyjjc.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentaria.appyjjc.util.UIUtils;

import java.util.Random;


/**
 * Danmaku layer: each text scrolls from the right edge to the left on a random line of the upper
 * half. The scroll speed is the crossing time in units of 3 seconds (2.2 at normal play speed).
 */
public class MyDanmakuView extends BaseControlComponent {
    private float mScrollSpeed = 2.2f;
    private final Random mRandom = new Random();

    public MyDanmakuView(@NonNull Context context) {
        super(context);
    }

    /**
     * color is "#RRGGBB"/"#AARRGGBB" or a decimal RGB value; anything else shows white. Own texts
     * get a frame.
     */
    public void addDanmaku(String text, String color, boolean isSelf) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(15);
        tv.setSingleLine(true);
        tv.setTextColor(parseColor(color));
        tv.setShadowLayer(2, 1, 1, Color.BLACK);
        if (isSelf) {
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke(UIUtils.dp2px(getContext(), 1), Color.WHITE);
            tv.setBackground(frame);
        }
        // Rows are 24 dp apart; a 540 px tall view at 3 px per dp has 72 px rows, and its 270 px
        // upper half gives 3 rows with tops 0, 72 or 144.
        int lineHeight = UIUtils.dp2px(getContext(), 24);
        // At least one row is kept, so nextInt never receives 0 when the height is still 0 before
        // layout.
        int lines = Math.max(1, getHeight() / 2 / lineHeight);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = mRandom.nextInt(lines) * lineHeight;
        // Measuring before the view is added gives the text width needed for the end position.
        tv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Starts just beyond the right edge of this view.
        tv.setTranslationX(getWidth());
        addView(tv, lp);
        // Moving to minus its own width takes the text fully off the left; at speed 2.2 the trip
        // takes 6600 ms.
        tv.animate().translationX(-tv.getMeasuredWidth())
                .setDuration((long) (mScrollSpeed * 3000))
                .setInterpolator(new LinearInterpolator())
                .withEndAction(() -> removeView(tv))
                .start();
    }

    private static int parseColor(String color) {
        try {
            if (color.startsWith("#")) {
                // Color.parseColor throws on malformed hex, which the catch below turns into
                // white.
                return Color.parseColor(color);
            }
            // A decimal value gets full alpha, so "16777215" becomes opaque white.
            return 0xFF000000 | Integer.parseInt(color);
        } catch (RuntimeException e) {
            // Null, malformed or non-numeric input lands here.
            return Color.WHITE;
        }
    }

    public void setScrollSpeed(float scrollSpeed) {
        // Scrolls already running keep their duration; only later texts use the new one.
        mScrollSpeed = scrollSpeed;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        // Cancelling skips each pending end action, so no removeView runs after removeAllViews.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().cancel();
        }
        removeAllViews();
    }
}
