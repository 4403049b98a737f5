/*
 * LoadSir state page for a failed load, drawn from layout_error.
 */
package com.fentaria.appyjjc.base;

import com.kingja.loadsir.callback.Callback;
import com.fentaria.appyjjc.R;

public class ErrorCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_error;
    }
}
