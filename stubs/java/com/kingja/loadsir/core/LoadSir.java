// Stand-in for the LoadSir library's LoadSir: global callback configuration and view registration.
package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class LoadSir {
    private static volatile LoadSir defaultLoadSir = new LoadSir(new Builder());

    final List<Callback> callbacks;
    final Class<? extends Callback> defaultCallback;

    private LoadSir(Builder builder) {
        callbacks = new ArrayList<>(builder.callbacks);
        defaultCallback = builder.defaultCallback;
    }

    public static LoadSir getDefault() {
        return defaultLoadSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /** Wraps the view in a container that can show the configured callbacks instead of it. */
    public LoadService register(View view, Callback.OnReloadListener listener) {
        return new LoadService(view, listener);
    }

    /**
     * Every LoadService gets this same Callback instance, while LoadSir itself gives each
     * registered view its own copy of the callback.
     */
    Callback find(Class<? extends Callback> type) {
        for (Callback callback : callbacks) {
            if (callback.getClass() == type) {
                return callback;
            }
        }
        throw new IllegalArgumentException("LoadSir: no callback added for " + type.getName());
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> type) {
            defaultCallback = type;
            return this;
        }

        public void commit() {
            defaultLoadSir = new LoadSir(this);
        }
    }
}
