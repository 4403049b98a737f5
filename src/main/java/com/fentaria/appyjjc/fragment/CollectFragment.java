/*
 * Both visibility paths, resume and unhide, call loadCollect, which is also handed to
 * MovieCardAdapter.attach, and each call fetches the whole collect list again.
 */
package com.fentaria.appyjjc.fragment;

import com.fentaria.appyjjc.adapter.MovieCardAdapter;
import com.fentaria.appyjjc.base.BaseFragment;
import com.fentaria.appyjjc.databinding.FmCardListBinding;

/**
 * Collect tab: the user's collected movie cards, loaded again each time the tab shows.
 */
public class CollectFragment extends BaseFragment<FmCardListBinding> {
    public MovieCardAdapter adapter;

    @Override
    public void initView() {
        adapter = MovieCardAdapter.attach(mViewBinding.recyclerview, this::loadCollect);
    }

    // Covers the first show and returning from a detail screen.
    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab is skipped when the activity resumes, so only the visible tab reloads.
        if (!isHidden()) {
            loadCollect();
        }
    }

    // HomeActivity switches tabs with hide/show.
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadCollect();
        }
    }

    public final void loadCollect() {
        adapter.load(getApiService().collectList());
    }
}
