/*
 * Subclasses put their handling in click, which onClick calls only when the debounce lets the tap
 * through.
 */
package com.fentaria.appyjjc.util;

import android.os.SystemClock;
import android.view.View;

/** Click listener that drops a second tap within 500 ms of the last one handled. */
public abstract class OnClickListenerImpl implements View.OnClickListener {
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Zero means no tap yet; taps at 1000 and 1300 ms run click once, and a tap at 1600 runs
        // it again, since dropped taps do not move lastClickTime.
        if (lastClickTime != 0 && now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;
        click(v);
    }

    public abstract void click(View v);
}
