/*
 * Defers a page's first data load until the page is first shown, rather than when it is created.
 */
package com.fentaria.appyjjc.base;

import androidx.viewbinding.ViewBinding;

/**
 * Calls loadLazyDate() once, on the first resume (a ViewPager2 page resumes when it is shown).
 */
public abstract class LazyViewPager2BaseFragment<VB extends ViewBinding> extends BaseFragment<VB> {
    public boolean isLoaded;

    @Override
    public void onResume() {
        super.onResume();
        // isLoaded lives in the instance, so a recreated fragment loads again.
        if (!isLoaded) {
            isLoaded = true;
            loadLazyDate();
        }
    }

    public abstract void loadLazyDate();
}
