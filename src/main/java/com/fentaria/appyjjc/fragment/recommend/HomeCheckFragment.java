package com.fentaria.appyjjc.fragment.recommend;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.fentaria.appyjjc.adapter.MovieCardAdapter;
import com.fentaria.appyjjc.base.LazyViewPager2BaseFragment;
import com.fentaria.appyjjc.base.LoadingCallback;
import com.fentaria.appyjjc.databinding.FmCardListBinding;

import java.util.ArrayList;

/**
 * One recommend tab (args "index", "name", "typeId"): the movie cards of that type.
 */
public class HomeCheckFragment extends LazyViewPager2BaseFragment<FmCardListBinding> {
    public MovieCardAdapter adapter;
    public LoadService loadService;

    @Override
    public void initView() {
        adapter = MovieCardAdapter.attach(mViewBinding.recyclerview, new ArrayList<>());
        loadService = LoadSir.getDefault().register(mViewBinding.recyclerview, v -> {
            loadService.showCallback(LoadingCallback.class);
            loadLazyDate();
        });
    }

    @Override
    public void loadLazyDate() {
        adapter.load(getApiService().typeMovies(getArguments().getString("typeId")), loadService);
    }
}
