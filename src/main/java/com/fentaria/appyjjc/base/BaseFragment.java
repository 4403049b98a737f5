/*
 * Fragment counterpart of BaseActivity. onAttach fills the context, preferences and ErrorManager,
 * and onCreateView inflates the binding through BaseActivity.inflateBinding. onViewCreated then
 * runs the hooks, so they run again each time the view is rebuilt. Bus registration follows the
 * fragment's own life, not its view's.
 */
package com.fentaria.appyjjc.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.library.net.http.ApiService;

import org.simple.eventbus.EventBus;

/**
 * Inflates the binding named by the type argument; once the view exists calls initHeadView,
 * initView, bodyMethod. Registered with the EventBus from onCreate to onDestroy.
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {
    public final String TAG = getClass().getSimpleName();
    public VB mViewBinding;
    public Context mContext;
    public SharedPreferences mSetting;
    public ErrorManager mErrorManager;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set in onAttach, which comes before onCreateView, so the hooks always find them set.
        mContext = context;
        mSetting = PreferenceManager.getDefaultSharedPreferences(context);
        mErrorManager = new ErrorManager(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance; a rebuilt view does not register again.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is given as parent for layout params only; inflateBinding passes false,
        // leaving attachment to the fragment manager.
        mViewBinding = BaseActivity.inflateBinding(getClass(), inflater, container);
        return mViewBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the binding exists, so the hooks can use mViewBinding.
        initHeadView(savedInstanceState);
        initView();
        bodyMethod();
    }

    public void initHeadView(Bundle savedInstanceState) {
    }

    public abstract void initView();

    public void bodyMethod() {
    }

    public ApiService getApiService() {
        return NetApi.get().getApiService();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
