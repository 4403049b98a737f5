/*
 * Runs a movie search with the typed word and shows the results as movie cards through
 * MovieCardAdapter.load. The search button or any editor action on the field starts it.
 */
package com.fentaria.appyjjc.activity;

import android.text.TextUtils;
import android.view.View;

import com.fentaria.appyjjc.adapter.MovieCardAdapter;
import com.fentaria.appyjjc.base.BaseActivity;
import com.fentaria.appyjjc.databinding.AcSearchBinding;
import com.fentaria.appyjjc.util.OnClickListenerImpl;
import com.fentaria.appyjjc.util.ToastUtil;

import java.util.ArrayList;

/**
 * Search by movie name; the "key" extra (a CharSequence) prefills the word.
 */
public class SearchActivity extends BaseActivity<AcSearchBinding> {
    public MovieCardAdapter adapter;

    @Override
    public void initView() {
        mViewBinding.etKey.setText(getIntent().getCharSequenceExtra("key"));
        // Uses the attach overload without load pages, so results show only as list content and
        // failures show only as toasts.
        adapter = MovieCardAdapter.attach(mViewBinding.recyclerview, new ArrayList<>());
        mViewBinding.tvBack.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                finish();
            }
        });
        mViewBinding.tvSearch.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                search();
            }
        });
        // Any editor action runs the search, and returning true consumes the action.
        mViewBinding.etKey.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
    }

    public final void search() {
        String word = mViewBinding.etKey.getText().toString().trim();
        // A blank word shows a toast and sends nothing.
        if (TextUtils.isEmpty(word)) {
            ToastUtil.showShort(mContext, "请输入搜索内容");
            return;
        }
        adapter.load(getApiService().searchMovie(word));
    }
}
