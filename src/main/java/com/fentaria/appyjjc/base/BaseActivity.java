/*
 * Base for screens built on a ViewBinding. onCreate sets up the shared preferences, an
 * ErrorManager and the binding, then makes the binding's root the content view. It then runs the
 * three hooks in order, so subclasses can touch views from initView onward. Permission results are
 * forwarded to PermissionManager, and inflateBinding is shared with BaseFragment.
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.library.net.http.ApiService;
import com.fentaria.appyjjc.app.PermissionManager;
import com.fentaria.appyjjc.databinding.LayoutTitleBinding;
import com.fentaria.appyjjc.util.OnClickListenerImpl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.simple.eventbus.EventBus;

/**
 * Inflates the binding named by the type argument, then calls initHeadView, initView, bodyMethod.
 * The activity is registered with the EventBus from onCreate to onDestroy.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {
    public final String TAG = getClass().getSimpleName();
    public VB mViewBinding;
    public Context mContext;
    public SharedPreferences mSetting;
    public ErrorManager mErrorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mSetting = PreferenceManager.getDefaultSharedPreferences(this);
        // mContext, mSetting and mErrorManager are filled before the binding and the hooks, so
        // every hook can use them.
        mErrorManager = new ErrorManager(this);
        // No parent is passed and the binding is not attached; setContentView below attaches its
        // root.
        mViewBinding = inflateBinding(getClass(), getLayoutInflater(), null);
        setContentView(mViewBinding.getRoot());
        // Registration comes before the hooks, so the screen is already subscribed while they run.
        EventBus.getDefault().register(this);
        initHeadView(savedInstanceState);
        initView();
        bodyMethod();
    }

    public void initHeadView(Bundle savedInstanceState) {
    }

    public abstract void initView();

    public void bodyMethod() {
    }

    /** The title bar: its text, and a back arrow that closes the screen. */
    public void initTitle(LayoutTitleBinding title, int textRes) {
        title.titleTv.setText(textRes);
        title.leftIv.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                finish();
            }
        });
    }

    public ApiService getApiService() {
        return NetApi.get().getApiService();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every activity forwards the result, so PermissionManager gets it whichever screen asked.
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps the bus from holding on to a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Finds the ViewBinding type argument in cls's superclass chain and calls its static
     * inflate(LayoutInflater, ViewGroup, boolean).
     */
    @SuppressWarnings("unchecked")
    static <T extends ViewBinding> T inflateBinding(Class<?> cls, LayoutInflater inflater, ViewGroup parent) {
        // Walks up from cls. For CollectFragment the generic superclass is
        // BaseFragment<FmCardListBinding>, so FmCardListBinding is inflated at once. A subclass of
        // CollectFragment has a plain superclass, so the loop goes up one level first.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                // Only a concrete class assignable to ViewBinding counts; type variables such as
                // VB itself are skipped.
                if (arg instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        // Calls the generated static inflate with attachToParent false; reflection
                        // failures are rethrown unchecked with the binding class named.
                        return (T) ((Class<?>) arg).getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                                .invoke(null, inflater, parent, false);
                    } catch (Exception e) {
                        throw new RuntimeException("inflate " + arg + " failed", e);
                    }
                }
            }
        }
        throw new IllegalStateException(cls + " names no ViewBinding type");
    }
}
