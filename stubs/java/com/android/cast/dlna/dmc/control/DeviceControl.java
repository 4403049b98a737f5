// Stand-in for the cast library's control of one connected renderer.
package com.android.cast.dlna.dmc.control;

import org.fourthline.cling.support.model.PositionInfo;

import kotlin.Unit;

public interface DeviceControl {
    /** The renderer takes the URI and starts playing it. */
    void setAVTransportURI(String uri, String title, ServiceActionCallback<Unit> callback);

    void getPositionInfo(ServiceActionCallback<PositionInfo> callback);

    void stop(ServiceActionCallback<Unit> callback);

    void setVolume(int volume, ServiceActionCallback<Unit> callback);
}
