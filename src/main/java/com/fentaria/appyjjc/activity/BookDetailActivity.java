/*
 * Requests one item's introduction with the "id" and "typeId" extras in bodyMethod, then fills the
 * name, a joined info line, the introduction text and the cover on the main thread. The request
 * runs on the io scheduler. A server-side failure goes to mErrorManager and a transport failure
 * shows a toast. The back button only finishes.
 */
package com.fentaria.appyjjc.activity;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.library.net.bean.IntroduceBodyBean;
import com.library.net.bean.VideoIntroduceBack;
import com.fentaria.appyjjc.base.BaseActivity;
import com.fentaria.appyjjc.databinding.AcIntroduceBinding;
import com.fentaria.appyjjc.util.OnClickListenerImpl;
import com.fentaria.appyjjc.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Introduction of one item (extras "id", "typeId"), as movieDesc answers it.
 */
public class BookDetailActivity extends BaseActivity<AcIntroduceBinding> {

    @Override
    public void initView() {
        mViewBinding.tvBack.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                finish();
            }
        });
    }

    @Override
    public void bodyMethod() {
        IntroduceBodyBean bean = new IntroduceBodyBean();
        // A missing "id" extra becomes 0 and a missing "typeId" becomes null, and both are sent as
        // they are.
        bean.id = getIntent().getIntExtra("id", 0);
        bean.typeId = getIntent().getStringExtra("typeId");
        getApiService().movieDesc(bean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (mErrorManager.serverSuccess(response)) {
                        showIntroduce(response.getData());
                    } else {
                        mErrorManager.serverResponseErrorHandler(response);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                }).isDisposed();
    }

    public final void showIntroduce(VideoIntroduceBack back) {
        mViewBinding.tvName.setText(back.name);
        StringBuilder info = new StringBuilder();
        // Joins classify, area, year, director and star in that order, skips null or empty parts,
        // and puts " / " only between the parts it keeps; classify "A", year "B" and director "C"
        // with the rest empty give "A / B / C".
        for (String s : new String[]{back.classify, back.area, back.year, back.director, back.star}) {
            if (!TextUtils.isEmpty(s)) {
                info.append(info.length() == 0 ? "" : " / ").append(s);
            }
        }
        mViewBinding.tvInfo.setText(info);
        mViewBinding.tvIntroduce.setText(back.introduce);
        // Glide loads the cover URL into ivCover.
        Glide.with(mContext).load(back.cover).into(mViewBinding.ivCover);
    }
}
