/*
 * Collects the views of the ac_mediation_splash layout into typed final fields, so callers can
 * reach the content frame, the net text and the netCheck row without looking them up again. Both
 * inflate overloads end in bind. bind searches the root for each required ID in turn and builds
 * the instance only when all three are found. The root must itself be a FrameLayout, because bind
 * casts it to one.
 */
package com.fentaria.appyjjc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentaria.appyjjc.R;

public final class AcMediationSplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fmContent;

  @NonNull
  public final TextView net;

  @NonNull
  public final LinearLayout netCheck;

  private AcMediationSplashBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout fmContent,
      @NonNull TextView net, @NonNull LinearLayout netCheck) {
    this.rootView = rootView;
    this.fmContent = fmContent;
    this.net = net;
    this.netCheck = netCheck;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcMediationSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcMediationSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when the caller asks to attach, so here the parent
    // only supplies layout params. The addView below does the attaching, and a true flag with a
    // null parent throws on that call.
    View root = inflater.inflate(R.layout.ac_mediation_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcMediationSplashBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives every lookup one shared failure exit. A null result breaks out with
    // id still holding the missing view's ID, so the first absent ID in the order fm_content, net,
    // netCheck is the one reported.
    missingId: {
      id = R.id.fm_content;
      FrameLayout fmContent = ViewBindings.findChildViewById(rootView, id);
      if (fmContent == null) {
        break missingId;
      }

      id = R.id.net;
      TextView net = ViewBindings.findChildViewById(rootView, id);
      if (net == null) {
        break missingId;
      }

      id = R.id.netCheck;
      LinearLayout netCheck = ViewBindings.findChildViewById(rootView, id);
      if (netCheck == null) {
        break missingId;
      }

      return new AcMediationSplashBinding((FrameLayout) rootView, fmContent, net, netCheck);
    }
    // getResourceName turns the int ID into its full name, such as com.fentaria.appyjjc:id/net,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
