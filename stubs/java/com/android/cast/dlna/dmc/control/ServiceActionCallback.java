// Stand-in for the cast library's action result callback.
package com.android.cast.dlna.dmc.control;

public interface ServiceActionCallback<T> {
    void onSuccess(T data);

    void onFailure(String msg);
}
