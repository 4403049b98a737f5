/*
 * Loads its type's cards on the page's first showing, through LazyViewPager2BaseFragment.
 */
package com.fentaria.appyjjc.fragment.recommend;

import com.fentaria.appyjjc.adapter.MovieCardAdapter;
import com.fentaria.appyjjc.base.LazyViewPager2BaseFragment;
import com.fentaria.appyjjc.databinding.FmCardListBinding;

/**
 * One recommend tab (args "index", "name", "typeId"): the movie cards of that type.
 */
public class HomeCheckFragment extends LazyViewPager2BaseFragment<FmCardListBinding> {
    public MovieCardAdapter adapter;

    @Override
    public void initView() {
        adapter = MovieCardAdapter.attach(mViewBinding.recyclerview, this::loadLazyDate);
    }

    @Override
    public void loadLazyDate() {
        // Needs an arguments bundle with typeId set when the fragment is made; the same method is
        // handed to the adapter attach call.
        adapter.load(getApiService().typeMovies(getArguments().getString("typeId")));
    }
}
