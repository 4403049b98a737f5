/*
 * Shows the user type, lets the user pick an avatar, and logs out. Avatar picking goes over
 * EventBus: a tap posts true on "choose_head_image", and the path that comes back on
 * "choose_head_image_success" is shown and loaded with Glide. Log out blanks the token in
 * preferences and NetApi, then closes the screen.
 */
package com.fentaria.appyjjc.activity;

import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.library.net.manager.SpManager;
import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.base.BaseActivity;
import com.fentaria.appyjjc.base.NetApi;
import com.fentaria.appyjjc.databinding.AcSettingBinding;
import com.fentaria.appyjjc.util.OnClickListenerImpl;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Settings: "type" extra is the user type; the avatar row asks HomeActivity to pick an image and
 * shows the path it answers with; log out clears the token.
 */
public class SettingActivity extends BaseActivity<AcSettingBinding> {

    @Override
    public void initHeadView(Bundle savedInstanceState) {
        initTitle(mViewBinding.titleLayout, R.string.mine_setting);
    }

    @Override
    public void initView() {
        int type = getIntent().getIntExtra("type", 0);
        // Type 0, or a missing extra, shows the first label; every other value shows the second.
        mViewBinding.tvType.setText(type == 0 ? "游客" : "注册用户");
        mViewBinding.llHead.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                EventBus.getDefault().post(true, "choose_head_image");
            }
        });
        mViewBinding.btnLogout.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                SpManager.saveLoginHeaderToken(mSetting, "");
                // Both the stored token and the NetApi header token are blanked, so later requests
                // carry the empty value.
                NetApi.get().setApiHeadreToken("");
                finish();
            }
        });
    }

    @Subscriber(tag = "choose_head_image_success")
    private void onHeadImageChosen(String path) {
        mViewBinding.tvHeadPath.setText(path);
        // The path is loaded as a local file, and icon_new_head shows if that load fails.
        Glide.with(mContext).load(new File(path)).error(R.drawable.icon_new_head).into(mViewBinding.ivHead);
    }
}
