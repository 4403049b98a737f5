/*
 * Lists the downloads held by MovieDownloadManager: the entries in downloadingMap first, then
 * every finished entry in the inner maps of downloadCountMap. showRecords rebuilds the whole list
 * on each run and reposts itself on the root view every second while downloadingMap is not empty.
 * onResume starts that loop and onPause removes the pending post, so it ticks only while the
 * screen is visible.
 */
package com.fentaria.appyjjc.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.base.BaseActivity;
import com.fentaria.appyjjc.bean.MovieCountBean;
import com.fentaria.appyjjc.databinding.AcSaveRecordBinding;
import com.fentaria.appyjjc.manager.MovieDownloadManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Downloads: running ones first, then the finished ones. Refreshed every second while any runs.
 */
public class SaveRecordActivity extends BaseActivity<AcSaveRecordBinding> {
    public BaseQuickAdapter<MovieCountBean, BaseViewHolder> adapter;
    /**
     * One Runnable instance is reused so that removeCallbacks can find and cancel the exact post.
     */
    public final Runnable refresh = this::showRecords;

    @Override
    public void initHeadView(Bundle savedInstanceState) {
        initTitle(mViewBinding.titleLayout, R.string.mine_download);
    }

    @Override
    public void initView() {
        adapter = new BaseQuickAdapter<MovieCountBean, BaseViewHolder>(R.layout.item_save_record) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MovieCountBean item) {
                // An item counts as running when downloadingMap holds it as a value (compared with
                // equals); this sets both the state text and its color.
                boolean running = MovieDownloadManager.getInstance().downloadingMap.containsValue(item);
                holder.setText(R.id.tv_name, item.name + " " + item.episode)
                        .setText(R.id.tv_size, String.format(Locale.US, "%.1fM", item.size / 1024f / 1024f))
                        .setText(R.id.tv_state, running ? R.string.mine_downloading : R.string.mine_downloaded)
                        .setTextColorRes(R.id.tv_state, running ? R.color.mine_accent : R.color.mine_text_sub);
            }
        };
        mViewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mViewBinding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showRecords();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mViewBinding.getRoot().removeCallbacks(refresh);
    }

    public final void showRecords() {
        MovieDownloadManager manager = MovieDownloadManager.getInstance();
        // Copies the values into a new list so the adapter does not hold the manager's map views.
        List<MovieCountBean> list = new ArrayList<>(manager.downloadingMap.values());
        for (LinkedHashMap<String, MovieCountBean> done : manager.downloadCountMap.values()) {
            list.addAll(done.values());
        }
        adapter.setList(list);
        mViewBinding.tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // Any pending post is removed before deciding, so at most one refresh is queued even when
        // onResume calls this while a loop is running.
        mViewBinding.getRoot().removeCallbacks(refresh);
        if (!manager.downloadingMap.isEmpty()) {
            mViewBinding.getRoot().postDelayed(refresh, 1000);
        }
    }
}
