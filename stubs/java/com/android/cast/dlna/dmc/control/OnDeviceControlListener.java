// Stand-in for the cast library's connection listener.
package com.android.cast.dlna.dmc.control;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.support.lastchange.EventedValue;

/**
 * Three callbacks, each given the device or evented value concerned.
 */
public interface OnDeviceControlListener {
    void onConnected(Device<?, ?, ?> device);

    void onDisconnected(Device<?, ?, ?> device);

    void onEventChanged(EventedValue<?> event);
}
