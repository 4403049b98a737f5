/*
 * Shows the user name and, when one is given, a round avatar from the "name" and "head" extras;
 * nothing is fetched from the server here.
 */
package com.fentaria.appyjjc.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.base.BaseActivity;
import com.fentaria.appyjjc.databinding.AcChargeVipBinding;
import com.fentaria.appyjjc.util.CircleTransform;

/**
 * VIP page: shows the "name" and "head" (avatar URL) extras handed over by the mine tab.
 */
public class ChargeVipActivity extends BaseActivity<AcChargeVipBinding> {

    @Override
    public void initHeadView(Bundle savedInstanceState) {
        initTitle(mViewBinding.titleLayout, R.string.mine_charge_vip);
    }

    @Override
    public void initView() {
        mViewBinding.tvName.setText(getIntent().getStringExtra("name"));
        String head = getIntent().getStringExtra("head");
        // Without a "head" extra the avatar view keeps what the layout sets. With one, Picasso
        // crops the image to a circle and shows icon_new_head if the load fails.
        if (!TextUtils.isEmpty(head)) {
            Picasso.with(mContext).load(head).transform(new CircleTransform()).error(R.drawable.icon_new_head).into(mViewBinding.ivHead);
        }
    }
}
