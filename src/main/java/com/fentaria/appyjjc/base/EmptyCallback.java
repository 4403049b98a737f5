/*
 * LoadSir state page for an empty result, drawn from layout_empty.
 */
package com.fentaria.appyjjc.base;

import com.kingja.loadsir.callback.Callback;
import com.fentaria.appyjjc.R;

public class EmptyCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_empty;
    }
}
