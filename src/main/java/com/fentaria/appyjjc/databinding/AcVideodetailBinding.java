/*
 * Maps the ac_videodetail layout onto 23 typed public fields plus the ConstraintLayout root.
 * Callers can then reach the player, the three RecyclerViews, the scroll container and the
 * labelled rows through one object. Either inflate overload inflates the layout and passes the
 * root to bind. bind checks every ID in a fixed order and either returns a complete binding or
 * throws naming the first view it could not find. No instance exists with a null field: the
 * constructor is private, and bind is its only caller.
 */
package com.fentaria.appyjjc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentaria.appyjjc.R;

import xyz.doikki.videoplayer.player.VideoView;

public final class AcVideodetailBinding implements ViewBinding {
  /**
   * Held as ConstraintLayout so getRoot can return the precise type. It is cast from the View
   * given to bind, so a layout whose root is another type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final LinearLayout danmu;

  @NonNull
  public final ImageView danmuIv;

  @NonNull
  public final TextView danmuTv;

  @NonNull
  public final ImageView ivClosead;

  @NonNull
  public final ImageView ivCollect;

  @NonNull
  public final LinearLayout layoutPlayAd;

  @NonNull
  public final LinearLayout llCollect;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llCount;

  @NonNull
  public final LinearLayout llIntroduce;

  @NonNull
  public final LinearLayout llSave;

  @NonNull
  public final LinearLayout llShare;

  /**
   * A VideoView from the xyz.doikki player library. It is looked up like any other child, and bind
   * does no player setup.
   */
  @NonNull
  public final VideoView player;

  /**
   * recommendRecyclerview, recyclerview and source share the RecyclerView type but are separate
   * views, each found by its own ID. Swapping two IDs in the layout would still bind and only
   * surface at runtime as the wrong list.
   */
  @NonNull
  public final RecyclerView recommendRecyclerview;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final RelativeLayout rlBanner;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final RecyclerView source;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPlayAd;

  @NonNull
  public final TextView tvType;

  private AcVideodetailBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout content,
      @NonNull LinearLayout danmu, @NonNull ImageView danmuIv, @NonNull TextView danmuTv,
      @NonNull ImageView ivClosead, @NonNull ImageView ivCollect,
      @NonNull LinearLayout layoutPlayAd, @NonNull LinearLayout llCollect,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llCount,
      @NonNull LinearLayout llIntroduce, @NonNull LinearLayout llSave,
      @NonNull LinearLayout llShare, @NonNull VideoView player,
      @NonNull RecyclerView recommendRecyclerview, @NonNull RecyclerView recyclerview,
      @NonNull RelativeLayout rlBanner, @NonNull NestedScrollView scrollContent,
      @NonNull RecyclerView source, @NonNull TextView tvCount, @NonNull TextView tvName,
      @NonNull TextView tvPlayAd, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.content = content;
    this.danmu = danmu;
    this.danmuIv = danmuIv;
    this.danmuTv = danmuTv;
    this.ivClosead = ivClosead;
    this.ivCollect = ivCollect;
    this.layoutPlayAd = layoutPlayAd;
    this.llCollect = llCollect;
    this.llContent = llContent;
    this.llCount = llCount;
    this.llIntroduce = llIntroduce;
    this.llSave = llSave;
    this.llShare = llShare;
    this.player = player;
    this.recommendRecyclerview = recommendRecyclerview;
    this.recyclerview = recyclerview;
    this.rlBanner = rlBanner;
    this.scrollContent = scrollContent;
    this.source = source;
    this.tvCount = tvCount;
    this.tvName = tvName;
    this.tvPlayAd = tvPlayAd;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the LayoutInflater ignores the layout_ attributes on the layout's root
   * element, so the caller must size the root itself.
   */
  @NonNull
  public static AcVideodetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcVideodetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false, and attaching is done by addView below.
    // Either way a parent given here still provides layout params for the root.
    View root = inflater.inflate(R.layout.ac_videodetail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcVideodetailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before searching, so on a break id names the view that failed. For
    // example, if tv_name is missing but everything before it exists, the message names tv_name,
    // and tv_play_ad and tv_type are never searched.
    missingId: {
      id = R.id.content;
      // findChildViewById is generic, so a view that has this ID but a different class fails with
      // a ClassCastException at this assignment rather than returning null.
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.danmu;
      LinearLayout danmu = ViewBindings.findChildViewById(rootView, id);
      if (danmu == null) {
        break missingId;
      }

      id = R.id.danmuIv;
      ImageView danmuIv = ViewBindings.findChildViewById(rootView, id);
      if (danmuIv == null) {
        break missingId;
      }

      id = R.id.danmuTv;
      TextView danmuTv = ViewBindings.findChildViewById(rootView, id);
      if (danmuTv == null) {
        break missingId;
      }

      id = R.id.iv_closead;
      ImageView ivClosead = ViewBindings.findChildViewById(rootView, id);
      if (ivClosead == null) {
        break missingId;
      }

      id = R.id.iv_collect;
      ImageView ivCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivCollect == null) {
        break missingId;
      }

      id = R.id.layout_play_ad;
      LinearLayout layoutPlayAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayAd == null) {
        break missingId;
      }

      id = R.id.ll_collect;
      LinearLayout llCollect = ViewBindings.findChildViewById(rootView, id);
      if (llCollect == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_count;
      LinearLayout llCount = ViewBindings.findChildViewById(rootView, id);
      if (llCount == null) {
        break missingId;
      }

      id = R.id.ll_introduce;
      LinearLayout llIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (llIntroduce == null) {
        break missingId;
      }

      id = R.id.ll_save;
      LinearLayout llSave = ViewBindings.findChildViewById(rootView, id);
      if (llSave == null) {
        break missingId;
      }

      id = R.id.ll_share;
      LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
      if (llShare == null) {
        break missingId;
      }

      id = R.id.player;
      VideoView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      id = R.id.recommendRecyclerview;
      RecyclerView recommendRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recommendRecyclerview == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.rl_banner;
      RelativeLayout rlBanner = ViewBindings.findChildViewById(rootView, id);
      if (rlBanner == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.source;
      RecyclerView source = ViewBindings.findChildViewById(rootView, id);
      if (source == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_play_ad;
      TextView tvPlayAd = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayAd == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // Reached only after all 23 lookups succeed. The cast of rootView is the last check and
      // throws if the layout root is not a ConstraintLayout.
      return new AcVideodetailBinding((ConstraintLayout) rootView, content, danmu, danmuIv,
          danmuTv, ivClosead, ivCollect, layoutPlayAd, llCollect, llContent, llCount, llIntroduce,
          llSave, llShare, player, recommendRecyclerview, recyclerview, rlBanner, scrollContent,
          source, tvCount, tvName, tvPlayAd, tvType);
    }
    // Runs only after a break. It throws NullPointerException, not a checked exception, so callers
    // see a missing view as an unchecked crash during inflation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
