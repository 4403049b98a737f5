package com.fentaria.appyjjc.activity;

import android.os.Bundle;
import android.view.View;

import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.base.BaseActivity;
import com.fentaria.appyjjc.databinding.AcCustomerServiceBinding;
import com.fentaria.appyjjc.util.OnClickListenerImpl;

/**
 * Customer service text (a string resource set in the layout).
 */
public class CustomerServiceActivity extends BaseActivity<AcCustomerServiceBinding> {

    @Override
    public void initHeadView(Bundle savedInstanceState) {
        mViewBinding.titleLayout.titleTv.setText(R.string.mine_kefu);
        mViewBinding.titleLayout.leftIv.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
    }
}
