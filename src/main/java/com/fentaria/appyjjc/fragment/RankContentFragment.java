package com.fentaria.appyjjc.fragment;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.fentaria.appyjjc.adapter.MovieCardAdapter;
import com.fentaria.appyjjc.base.BaseFragment;
import com.fentaria.appyjjc.base.LoadingCallback;
import com.fentaria.appyjjc.databinding.FmCardListBinding;

import java.util.ArrayList;

/**
 * Rank tab: the ranked movie cards.
 */
public class RankContentFragment extends BaseFragment<FmCardListBinding> {
    public MovieCardAdapter adapter;
    public LoadService loadService;

    @Override
    public void initView() {
        adapter = MovieCardAdapter.attach(mViewBinding.recyclerview, new ArrayList<>());
        loadService = LoadSir.getDefault().register(mViewBinding.recyclerview, v -> {
            loadService.showCallback(LoadingCallback.class);
            bodyMethod();
        });
    }

    @Override
    public void bodyMethod() {
        adapter.load(getApiService().rankList(), loadService);
    }
}
