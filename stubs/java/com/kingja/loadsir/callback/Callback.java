// Stand-in for the LoadSir library's Callback: one page state (loading, error, ...) shown over a registered view.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Callback {

    /** The layout of this state's page. */
    protected abstract int onCreateView();

    /** A tap on this state's page: return true to keep it from reaching the OnReloadListener. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** Inflates this state's page for parent; a tap on it goes to onReloadEvent, then to the listener. */
    public final View createPage(ViewGroup parent, OnReloadListener listener) {
        View page = LayoutInflater.from(parent.getContext()).inflate(onCreateView(), parent, false);
        page.setOnClickListener(v -> {
            if (!onReloadEvent(v.getContext(), page) && listener != null) {
                listener.onReload(page);
            }
        });
        return page;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
