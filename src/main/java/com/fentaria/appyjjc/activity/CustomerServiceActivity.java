/*
 * Sets only the title; the screen's text comes from the layout itself.
 */
package com.fentaria.appyjjc.activity;

import android.os.Bundle;

import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.base.BaseActivity;
import com.fentaria.appyjjc.databinding.AcCustomerServiceBinding;

/**
 * Customer service text (a string resource set in the layout).
 */
public class CustomerServiceActivity extends BaseActivity<AcCustomerServiceBinding> {

    @Override
    public void initHeadView(Bundle savedInstanceState) {
        initTitle(mViewBinding.titleLayout, R.string.mine_kefu);
    }

    /**
     * Nothing is bound here, because the layout already holds everything this screen shows.
     */
    @Override
    public void initView() {
    }
}
