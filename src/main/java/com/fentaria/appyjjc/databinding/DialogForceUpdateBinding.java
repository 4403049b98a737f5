/*
 * Binds the dialog_force_update layout to typed fields: an OK button, a divider view, a
 * ProgressBar inside its row, a title and a ConstraintLayout Group. The inflate overloads produce
 * the view tree and delegate to bind. bind requires all six IDs and reports the first one missing
 * in the order btn_ok, line, progressBar, progressLl, title, uploadGroup.
 */
package com.fentaria.appyjjc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentaria.appyjjc.R;

public final class DialogForceUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnOk;

  /**
   * Typed as plain View, so any widget carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View line;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout progressLl;

  @NonNull
  public final TextView title;

  /**
   * A ConstraintLayout Group has no drawing of its own. Setting its visibility changes the views
   * it references, which lets several widgets be shown or hidden together.
   */
  @NonNull
  public final Group uploadGroup;

  private DialogForceUpdateBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnOk,
      @NonNull View line, @NonNull ProgressBar progressBar, @NonNull LinearLayout progressLl,
      @NonNull TextView title, @NonNull Group uploadGroup) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.line = line;
    this.progressBar = progressBar;
    this.progressLl = progressLl;
    this.title = title;
    this.uploadGroup = uploadGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogForceUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogForceUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params at this point. A true attachToParent with
    // a null parent throws when addView runs.
    View root = inflater.inflate(R.layout.dialog_force_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogForceUpdateBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup leaves id set to the ID just searched, and that value is what the
    // message after the block reports.
    missingId: {
      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressLl;
      LinearLayout progressLl = ViewBindings.findChildViewById(rootView, id);
      if (progressLl == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.uploadGroup;
      Group uploadGroup = ViewBindings.findChildViewById(rootView, id);
      if (uploadGroup == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the layout root changes
      // type, even when all six children were found.
      return new DialogForceUpdateBinding((ConstraintLayout) rootView, btnOk, line, progressBar,
          progressLl, title, uploadGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
