/*
 * Shows a modal notice whose text is set through init before the dialog is shown. onCreateView
 * strips the title and background, turns off cancelling, fills the notice view from mContent, and
 * wires the confirm view to dismiss the dialog.
 */
package com.fentaria.appyjjc.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.base.BaseDialogFragmentCompat;
import com.fentaria.appyjjc.util.OnClickListenerImpl;

public class NoticeDialog extends BaseDialogFragmentCompat {
    public String mContent;
    public TextView mtvNotice;
    public TextView tv_sure;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // Both the fragment and its dialog are made non-cancelable, so back presses do nothing and
        // the confirm view is the only way to close it.
        setCancelable(false);
        getDialog().setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view =  inflater.inflate(R.layout.dialog_notice, container);
        mtvNotice = view.findViewById(R.id.tv_notice);
        mtvNotice.setText(mContent);
        tv_sure = view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
               dismiss();
            }
        });
        return view;
    }


    /**
     * Call this before onCreateView, since mContent is copied into the text view only there; a
     * later call does not change the shown text.
     */
    public  void  init( String content) {
        mContent = content;
    }
}
