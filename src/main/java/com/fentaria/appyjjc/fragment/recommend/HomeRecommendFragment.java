/*
 * Fetches the recommend sections on the first showing and fills a section list, with LoadSir pages
 * for loading and errors. Each section row binds its own nested card list. The all link posts the
 * section title on the simple EventBus under the tag watch_task.
 */
package com.fentaria.appyjjc.fragment.recommend;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.library.net.bean.RecommendData;
import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.adapter.MovieCardAdapter;
import com.fentaria.appyjjc.base.ErrorCallback;
import com.fentaria.appyjjc.base.LazyViewPager2BaseFragment;
import com.fentaria.appyjjc.base.LoadingCallback;
import com.fentaria.appyjjc.databinding.FmCardListBinding;
import com.fentaria.appyjjc.databinding.ItemHomeTypeListBinding;
import com.fentaria.appyjjc.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.simple.eventbus.EventBus;

/**
 * Page 0 of the recommend tab: one row per recommend section, its title, cards and an "all" link
 * that switches to the section's type tab.
 */
public class HomeRecommendFragment extends LazyViewPager2BaseFragment<FmCardListBinding> {
    public SectionAdapter adapter = new SectionAdapter();
    public LoadService loadService;

    @Override
    public void initView() {
        mViewBinding.recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        mViewBinding.recyclerview.setAdapter(adapter);
        // LoadSir wraps the list, and tapping a state page shows the loading page and fetches
        // again. loadService is read only inside the listener, so it is already assigned by the
        // time of any tap.
        loadService = LoadSir.getDefault().register(mViewBinding.recyclerview, v -> {
            loadService.showCallback(LoadingCallback.class);
            loadLazyDate();
        });
    }

    @Override
    public void loadLazyDate() {
        // The request runs on the io scheduler and the result is handled on the main thread, where
        // the list and pages may be touched.
        getApiService().recommendList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A reply counts only with code 200; any other reply toasts its msg and shows
                    // the error page.
                    if (mErrorManager.serverSuccess(response)) {
                        adapter.setList(response.getData());
                        loadService.showSuccess();
                    } else {
                        mErrorManager.serverResponseErrorHandler(response);
                        loadService.showCallback(ErrorCallback.class);
                    }
                }, throwable -> {
                    // Any error from the request shows the error page and a fixed toast.
                    throwable.printStackTrace();
                    loadService.showCallback(ErrorCallback.class);
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                }).isDisposed();
    }

    public static class SectionAdapter extends BaseQuickAdapter<RecommendData, BaseViewHolder> {
        public SectionAdapter() {
            super(R.layout.item_home_type_list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, RecommendData data) {
            // Rows are recycled, so the binding and nested card list are set up afresh on every
            // bind.
            ItemHomeTypeListBinding binding = ItemHomeTypeListBinding.bind(holder.itemView);
            binding.tvType.setText(data.title);
            MovieCardAdapter.attach(binding.recyclerview, data.recommendSubList);
            binding.all.setOnClickListener(v -> EventBus.getDefault().post(data.title, "watch_task"));
        }
    }
}
