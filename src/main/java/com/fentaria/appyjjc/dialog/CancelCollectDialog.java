/*
 * Same layout, buttons and callbacks as CollectDialog; only titleRes differs.
 */
package com.fentaria.appyjjc.dialog;

import com.fentaria.appyjjc.R;

/**
 * Asks before removing the movie from the collection: the collect dialog with its own title.
 */
public class CancelCollectDialog extends CollectDialog {

    @Override
    protected int titleRes() {
        return R.string.video_cancel_collect_title;
    }
}
