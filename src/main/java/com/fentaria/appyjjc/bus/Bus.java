/*
 * Single shared sender for LiveEventBus events; the key is the full class name, so each event
 * class gets its own channel.
 */
package com.fentaria.appyjjc.bus;

import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * Posts events on LiveEventBus under the event's class name, so LiveEventBus.get(Event.class)
 * receives them.
 */
public class Bus {
    private static final Bus instance = new Bus();

    public static Bus getInstance() {
        return instance;
    }

    public void sendEvent(Object event) {
        LiveEventBus.get(event.getClass().getName()).post(event);
    }
}
