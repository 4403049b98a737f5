/*
 * Keeps at most one progress dialog in a static field. Each show first closes the current dialog,
 * then builds a dialog with a transparent background around a plain ProgressBar.
 * closeProgressDialog can run any number of times: it dismisses only a showing dialog and always
 * clears the field.
 */
package com.library.net.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * One progress dialog at a time.
 */
public class CustomDialog {

    /**
     * Holds the dialog of the last show, whose Context stays referenced until the next close.
     */
    public static Dialog progressDialog;

    public static void showProgressDialog(Context context) {
        show(context, true);
    }

    // not closed by back or outside taps, only by closeProgressDialog
    public static void showUnDismissProgressDialog(Context context) {
        show(context, false);
    }

    public static void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog is no longer showing, so a dialog the user
        // cancelled is dropped by the next close or show.
        progressDialog = null;
    }

    private static void show(Context context, boolean cancelable) {
        // Closing first makes a second show replace the current dialog instead of stacking a new
        // one on top.
        closeProgressDialog();
        progressDialog = new Dialog(context);
        progressDialog.setContentView(new ProgressBar(context));
        // The transparent window background leaves only the spinner visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(cancelable);
        // Both flags follow cancelable, so the back key and outside taps behave the same way.
        progressDialog.setCanceledOnTouchOutside(cancelable);
        progressDialog.show();
    }
}
