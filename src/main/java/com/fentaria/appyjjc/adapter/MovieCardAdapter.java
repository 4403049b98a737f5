/*
 * Binds HistoryBack items as cards in a three-column grid and opens VideoDetailActivity with "vid"
 * and "movieType" on a tap. Two attach helpers wire an adapter to a RecyclerView; the one taking a
 * reload Runnable also registers LoadSir pages over the list. load subscribes to a list request
 * and sets the data. It switches those pages by the result when they exist, and it shows a toast
 * on every failure.
 */
package com.fentaria.appyjjc.adapter;

import android.content.Intent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.library.net.bean.BaseResponse;
import com.library.net.bean.HistoryBack;
import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.activity.VideoDetailActivity;
import com.fentaria.appyjjc.base.EmptyCallback;
import com.fentaria.appyjjc.base.ErrorCallback;
import com.fentaria.appyjjc.base.LoadingCallback;
import com.fentaria.appyjjc.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Movie cards (3 a row); a tap opens the movie in VideoDetailActivity.
 */
public class MovieCardAdapter extends BaseQuickAdapter<HistoryBack, BaseViewHolder> {
    /** The loading, empty and error pages over the list; null when the list has none. */
    public LoadService loadService;

    public MovieCardAdapter(List<HistoryBack> data) {
        super(R.layout.item_movie_card, data);
        // The listener is set in the constructor, so every adapter, whichever attach built it,
        // opens the detail screen.
        setOnItemClickListener((adapter, view, position) -> {
            HistoryBack back = getItem(position);
            Intent intent = new Intent(getContext(), VideoDetailActivity.class);
            intent.putExtra("vid", back.id);
            intent.putExtra("movieType", back.typeId);
            getContext().startActivity(intent);
        });
    }

    public static MovieCardAdapter attach(RecyclerView recyclerView, List<HistoryBack> data) {
        MovieCardAdapter adapter = new MovieCardAdapter(data);
        // Replaces any layout manager already on the RecyclerView with a three-span grid.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    /** An empty card list with its own pages; the error page's retry shows loading and runs reload. */
    public static MovieCardAdapter attach(RecyclerView recyclerView, Runnable reload) {
        MovieCardAdapter adapter = attach(recyclerView, new ArrayList<>());
        // The retry lambda reads the field, which is assigned here before any tap can run it, then
        // shows the loading page and calls reload.
        adapter.loadService = LoadSir.getDefault().register(recyclerView, v -> {
            adapter.loadService.showCallback(LoadingCallback.class);
            reload.run();
        });
        return adapter;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HistoryBack back) {
        holder.setText(R.id.tv_name, back.name);
        // The episode count sits between a fixed prefix and suffix; totalEpisode 12 shows 12
        // between them.
        holder.setText(R.id.tv_num, "更新至" + back.totalEpisode + "集");
        Glide.with(getContext())
                .load(back.cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) holder.getView(R.id.iv_cover));
    }

    /**
     * Shows the cards call answers. loadService, if any, shows success, empty, or the error page on
     * a failure.
     */
    public void load(Observable<BaseResponse<List<HistoryBack>>> call) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Success here means code 200, checked directly rather than through
                    // mErrorManager; any other code shows the server message and the error page.
                    if (response.getCode() == 200) {
                        setList(response.getData());
                        if (loadService != null) {
                            // Emptiness is checked on getData after setList, so an empty answer
                            // shows the empty page instead of a blank list.
                            if (getData().isEmpty()) {
                                loadService.showCallback(EmptyCallback.class);
                            } else {
                                loadService.showSuccess();
                            }
                        }
                    } else {
                        ToastUtil.showShort(getContext(), response.getMsg());
                        if (loadService != null) {
                            loadService.showCallback(ErrorCallback.class);
                        }
                    }
                }, throwable -> {
                    // A transport failure shows a toast and, when there are pages, the error page,
                    // whose retry runs the reload passed to attach.
                    throwable.printStackTrace();
                    ToastUtil.showShort(getContext(), "网络异常，请稍后再试");
                    if (loadService != null) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }).isDisposed();
    }
}
