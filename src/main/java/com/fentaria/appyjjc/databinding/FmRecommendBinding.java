/*
 * Binds the fm_recommend layout, a LinearLayout root with filter and search rows, an image, two
 * TextViews, a material TabLayout and a ViewPager2 list. Both inflate overloads go through bind,
 * which looks up the seven IDs in declaration order. bind returns only when every one is found and
 * otherwise throws, naming the first missing ID. The tab strip and pager are exposed side by side,
 * and nothing here connects the two.
 */
package com.fentaria.appyjjc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.fentaria.appyjjc.R;

public final class FmRecommendBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout filter;

  @NonNull
  public final ImageView ivFuli;

  @NonNull
  public final TextView keyWords;

  @NonNull
  public final LinearLayout search;

  /**
   * A Material Components TabLayout, found by ID like the other views and with no tabs or
   * listeners set here.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvSd;

  /**
   * A ViewPager2, which needs an adapter before it shows pages, and this binding sets none.
   */
  @NonNull
  public final ViewPager2 viewPagerList;

  private FmRecommendBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout filter,
      @NonNull ImageView ivFuli, @NonNull TextView keyWords, @NonNull LinearLayout search,
      @NonNull TabLayout tabLayout, @NonNull TextView tvSd, @NonNull ViewPager2 viewPagerList) {
    this.rootView = rootView;
    this.filter = filter;
    this.ivFuli = ivFuli;
    this.keyWords = keyWords;
    this.search = search;
    this.tabLayout = tabLayout;
    this.tvSd = tvSd;
    this.viewPagerList = viewPagerList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FmRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FmRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here, and the addView below attaches when
    // requested. So the root is never added twice, and a null parent with true throws on addView.
    View root = inflater.inflate(R.layout.fm_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FmRecommendBinding bind(@NonNull View rootView) {
    int id;
    // One labeled block serves all seven lookups. Breaking out keeps id at the last searched
    // value, so the message after the block names the view that failed.
    missingId: {
      id = R.id.filter;
      LinearLayout filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.iv_fuli;
      ImageView ivFuli = ViewBindings.findChildViewById(rootView, id);
      if (ivFuli == null) {
        break missingId;
      }

      id = R.id.keyWords;
      TextView keyWords = ViewBindings.findChildViewById(rootView, id);
      if (keyWords == null) {
        break missingId;
      }

      id = R.id.search;
      LinearLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // If a view with this ID exists but is not a TabLayout, the generic lookup's cast throws
      // ClassCastException here instead of yielding null.
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_sd;
      TextView tvSd = ViewBindings.findChildViewById(rootView, id);
      if (tvSd == null) {
        break missingId;
      }

      id = R.id.viewPagerList;
      ViewPager2 viewPagerList = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerList == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The root cast then requires fm_recommend's
      // top element to be a LinearLayout.
      return new FmRecommendBinding((LinearLayout) rootView, filter, ivFuli, keyWords, search,
          tabLayout, tvSd, viewPagerList);
    }
    // getResourceName turns the int ID into its full resource name for the message. The exception
    // is an unchecked NullPointerException, so inflate callers get no checked failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
