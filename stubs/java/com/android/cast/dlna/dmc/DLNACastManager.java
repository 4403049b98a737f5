// Stand-in for the cast library's manager: the renderers found are those named in the system
// property dlna.renderers (comma separated); a connected renderer "plays" what it is sent.
package com.android.cast.dlna.dmc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.cast.dlna.dmc.control.DeviceControl;
import com.android.cast.dlna.dmc.control.OnDeviceControlListener;
import com.android.cast.dlna.dmc.control.ServiceActionCallback;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.support.model.PositionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

public final class DLNACastManager {
    public static final DLNACastManager INSTANCE = new DLNACastManager();
    private static final String TAG = "DLNACastManager";

    private final List<OnDeviceRegistryListener> listeners = new ArrayList<>();
    private final Map<String, Device<?, ?, ?>> devices = new LinkedHashMap<>();
    private final Map<Device<?, ?, ?>, Renderer> connected = new HashMap<>();
    private int bound;

    private DLNACastManager() {
    }

    /**
     * This only counts calls here, unlike the real manager, which binds a service; search stays
     * silent until the count is above zero.
     */
    public void bindCastService(Context context) {
        bound++;
    }

    public void unbindCastService(Context context) {
        if (bound > 0) {
            bound--;
        }
    }

    public void registerDeviceListener(OnDeviceRegistryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(OnDeviceRegistryListener listener) {
        listeners.remove(listener);
    }

    /** Needs a bound cast service. deviceType null means any type (only renderers exist here). */
    public void search(String deviceType) {
        if (bound == 0) {
            return;
        }
        Set<String> names = new LinkedHashSet<>();
        // Renderers come only from this property, not from a network search as in the real
        // manager, so a name is listed whether or not any such device exists.
        for (String name : System.getProperty("dlna.renderers", "").split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        for (Iterator<Map.Entry<String, Device<?, ?, ?>>> it = devices.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Device<?, ?, ?>> entry = it.next();
            if (!names.contains(entry.getKey())) {
                it.remove();
                Device<?, ?, ?> gone = entry.getValue();
                post(() -> {
                    for (OnDeviceRegistryListener l : new ArrayList<>(listeners)) {
                        l.onDeviceRemoved(gone);
                    }
                });
            }
        }
        for (String name : names) {
            Device<?, ?, ?> device = devices.get(name);
            if (device == null) {
                device = new Device<Object, Object, Object>(new DeviceDetails(name, "SN-" + (devices.size() + 1)));
                devices.put(name, device);
            }
            Device<?, ?, ?> found = device;
            post(() -> {
                for (OnDeviceRegistryListener l : new ArrayList<>(listeners)) {
                    l.onDeviceAdded(found);
                }
            });
        }
    }

    /** onConnected follows on the main thread, after the control has been returned. */
    public DeviceControl connectDevice(Device<?, ?, ?> device, OnDeviceControlListener listener) {
        Renderer renderer = new Renderer(device.getDetails().getFriendlyName(), listener);
        connected.put(device, renderer);
        post(() -> listener.onConnected(device));
        return renderer;
    }

    public void disconnectDevice(Device<?, ?, ?> device) {
        Renderer renderer = connected.remove(device);
        if (renderer != null) {
            renderer.connected = false;
            post(() -> renderer.listener.onDisconnected(device));
        }
    }

    /** Nothing is served from this device here, so there is no local server to stop. */
    public void stopLocalHttpServer() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static <T> void answer(ServiceActionCallback<T> callback, T data, String error) {
        if (callback != null) {
            post(() -> {
                if (error == null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure(error);
                }
            });
        }
    }

    /** One connected renderer; its play position runs on SystemClock.uptimeMillis from play start. */
    private static final class Renderer implements DeviceControl {
        final String name;
        final OnDeviceControlListener listener;
        boolean connected = true;
        long playStart = -1;

        Renderer(String name, OnDeviceControlListener listener) {
            this.name = name;
            this.listener = listener;
        }

        @Override
        public void setAVTransportURI(String uri, String title, ServiceActionCallback<Unit> callback) {
            if (!connected || TextUtils.isEmpty(uri)) {
                answer(callback, null, connected ? "地址为空" : "设备未连接");
                return;
            }
            // No command reaches any device here: the URI is only logged and a local clock
            // started, which getPositionInfo turns into the elapsed position.
            playStart = SystemClock.uptimeMillis();
            Log.i(TAG, name + " play " + uri + " title " + title);
            answer(callback, Unit.INSTANCE, null);
        }

        @Override
        public void getPositionInfo(ServiceActionCallback<PositionInfo> callback) {
            if (!connected) {
                answer(callback, null, "设备未连接");
                return;
            }
            int elapsed = playStart < 0 ? 0 : (int) (SystemClock.uptimeMillis() - playStart);
            answer(callback, new PositionInfo(elapsed), null);
        }

        @Override
        public void stop(ServiceActionCallback<Unit> callback) {
            if (!connected) {
                answer(callback, null, "设备未连接");
                return;
            }
            playStart = -1;
            Log.i(TAG, name + " stop");
            answer(callback, Unit.INSTANCE, null);
        }

        @Override
        public void setVolume(int volume, ServiceActionCallback<Unit> callback) {
            if (!connected) {
                answer(callback, null, "设备未连接");
                return;
            }
            Log.i(TAG, name + " volume " + volume);
            answer(callback, Unit.INSTANCE, null);
        }
    }
}
