/*
 * Adds one settable dismiss listener to DialogFragment, called after the framework's own dismiss
 * handling.
 */
package com.fentaria.appyjjc.base;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * DialogFragment that tells an optional listener when it has been dismissed.
 */
public class BaseDialogFragmentCompat extends DialogFragment {
    public DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // With no listener set, dismissal does only the DialogFragment work; the listener is told
        // only after super has run.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
