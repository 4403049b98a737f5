/*
 * Binds the dialog_notice layout, a LinearLayout root holding two TextViews: the notice text and
 * the confirm label. The inflate overloads create the view tree and hand it to bind, which returns
 * the binding only when both IDs are present and throws otherwise.
 */
package com.fentaria.appyjjc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentaria.appyjjc.R;

public final class DialogNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvSure;

  /**
   * Private, so bind is the only way to get an instance, and every field is already known to be
   * non-null.
   */
  private DialogNoticeBinding(@NonNull LinearLayout rootView, @NonNull TextView tvNotice,
      @NonNull TextView tvSure) {
    this.rootView = rootView;
    this.tvNotice = tvNotice;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then attaches through addView if asked. A true flag with a
    // null parent throws there.
    View root = inflater.inflate(R.layout.dialog_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoticeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run tv_notice then tv_sure. If both are missing, only tv_notice is reported, because
    // the first null exits the block.
    missingId: {
      id = R.id.tv_notice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      // The cast requires the dialog_notice root to be a LinearLayout.
      return new DialogNoticeBinding((LinearLayout) rootView, tvNotice, tvSure);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
