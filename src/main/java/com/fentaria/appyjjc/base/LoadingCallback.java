/*
 * LoadSir state page shown while a load runs, drawn from layout_loading.
 */
package com.fentaria.appyjjc.base;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.fentaria.appyjjc.R;

public class LoadingCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_loading;
    }

    /** A tap while loading does not start another load. */
    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning true tells LoadSir the tap is handled, so the registered reload listener is
        // not called.
        return true;
    }
}
