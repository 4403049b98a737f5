/*
 * Sets the about screen once: the title bar, the version name read through ADKSystemUtils, and the
 * filing text stored in preferences and read through SpManager.
 */
package com.fentaria.appyjjc.activity;

import android.os.Bundle;

import com.library.net.manager.SpManager;
import com.library.net.util.ADKSystemUtils;
import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.base.BaseActivity;
import com.fentaria.appyjjc.databinding.AcAboutusBinding;

/**
 * App version and the filing number stored from the platform info.
 */
public class AboutusActivity extends BaseActivity<AcAboutusBinding> {

    @Override
    public void initHeadView(Bundle savedInstanceState) {
        initTitle(mViewBinding.titleLayout, R.string.mine_aboutus);
    }

    @Override
    public void initView() {
        // The version name follows a fixed label and "v", so version 1.2.0 shows as that label
        // followed by v1.2.0.
        mViewBinding.tvVersion.setText("版本号：v" + ADKSystemUtils.getVersionName(mContext));
        mViewBinding.tvFiling.setText(SpManager.getFiling(mSetting));
    }
}
