/*
 * Event carrying one success flag, made a LiveEvent so it can travel on LiveEventBus.
 */
package com.fentaria.appyjjc.bus.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/** Sent once the short-drama SDK has started; isSuccess tells how. */
public class DJXStartEvent implements LiveEvent {
    public boolean isSuccess;

    public DJXStartEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
