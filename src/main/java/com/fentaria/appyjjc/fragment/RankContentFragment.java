/*
 * Fetches the rank list once per view creation, since BaseFragment calls bodyMethod right after
 * initView has built the adapter.
 */
package com.fentaria.appyjjc.fragment;

import com.fentaria.appyjjc.adapter.MovieCardAdapter;
import com.fentaria.appyjjc.base.BaseFragment;
import com.fentaria.appyjjc.databinding.FmCardListBinding;

/**
 * Rank tab: the ranked movie cards.
 */
public class RankContentFragment extends BaseFragment<FmCardListBinding> {
    public MovieCardAdapter adapter;

    @Override
    public void initView() {
        // bodyMethod is also handed to the adapter attach call.
        adapter = MovieCardAdapter.attach(mViewBinding.recyclerview, this::bodyMethod);
    }

    @Override
    public void bodyMethod() {
        adapter.load(getApiService().rankList());
    }
}
