// Stand-in for the LoadSir library's LoadService: switches a registered view between its callback pages.
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

public class LoadService {
    private final View content;
    private final FrameLayout container;
    private final Callback.OnReloadListener listener;
    private final Map<Class<? extends Callback>, View> pages = new HashMap<>();
    private Class<? extends Callback> current = SuccessCallback.class;

    LoadService(View view, Callback.OnReloadListener listener) {
        this.content = view;
        this.listener = listener;
        container = new FrameLayout(view.getContext());
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        parent.removeViewAt(index);
        // the container takes the view's place and id, so sibling constraints on that id still hold
        container.setId(view.getId());
        parent.addView(container, index, params);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Class<? extends Callback> first = LoadSir.getDefault().defaultCallback;
        if (first != null) {
            showCallback(first);
        }
    }

    /**
     * Changes views directly, so call it on the main thread; LoadSir itself posts the change to
     * the main thread when called from another thread.
     */
    public void showCallback(Class<? extends Callback> type) {
        if (type == SuccessCallback.class) {
            showSuccess();
            return;
        }
        View page = pages.get(type);
        if (page == null) {
            page = LoadSir.getDefault().find(type).createPage(container, listener);
            pages.put(type, page);
            container.addView(page);
        }
        for (View p : pages.values()) {
            p.setVisibility(p == page ? View.VISIBLE : View.GONE);
        }
        content.setVisibility(View.INVISIBLE);
        current = type;
    }

    public void showSuccess() {
        for (View p : pages.values()) {
            p.setVisibility(View.GONE);
        }
        content.setVisibility(View.VISIBLE);
        current = SuccessCallback.class;
    }

    public Class<? extends Callback> getCurrentCallback() {
        return current;
    }
}
