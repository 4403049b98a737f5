// Stand-in for the IndicatorSeekBar library's SeekParams: what an OnSeekChangeListener.onSeeking receives.
package com.warkiz.widget;

/**
 * Only progress and fromUser exist here, unlike the library's SeekParams, which has more fields.
 */
public class SeekParams {
    public int progress;
    public boolean fromUser;
}
