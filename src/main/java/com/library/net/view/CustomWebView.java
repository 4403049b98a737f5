/*
 * A FrameLayout that inflates a layout holding a WebView, a time label and a close view, and loads
 * either a URL or an HTML string. A close click hides the whole view, unless a close listener is
 * set, in which case only that listener runs. startTimeCount moves the close view 30 dp in, shows
 * the label and starts checkTime. checkTime then reschedules itself every second and ends by
 * clicking close, so the close listener decides what happens when the time runs out.
 */
package com.library.net.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.library.net.R;
import com.library.net.util.DPUtils;

public class CustomWebView  extends FrameLayout {

    public WebView mWebView;
    public View mCloseView;
    public TextView mTimeView;
    public View.OnClickListener mCloseListener;


    /**
     * Default countdown length in seconds; startTimeCount keeps it when given 0 or a negative
     * value.
     */
    public int mMaxCount = 6;
    public int mCurrentTime;

    public CustomWebView(@NonNull Context context) {
        this(context,null,-1);
    }

    public CustomWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public CustomWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context){
        // Inflating with attachToRoot false and then calling addView attaches the layout exactly
        // once.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_webview,this,false);
        addView(view);
        mWebView = view.findViewById(R.id.web_view);
        mTimeView = view.findViewById(R.id.tv_time);
        mCloseView = view.findViewById(R.id.iv_close);
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A set listener replaces the default hide, so the view stays visible unless the
                // listener hides it.
                if(mCloseListener==null){
                    setVisibility(GONE);
                }else{
                    mCloseListener.onClick(view);
                }
            }
        });
    }


    public void loadUrl(String url){
        mWebView.loadUrl(url);
    }

    public void loadDataWithBaseURL(String content){
        // Loads with a null base URL as UTF-8 HTML.
        mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    public void loadDataWithBaseURL(String content,Boolean hideClose){
        mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        // When hideClose is false the close view keeps its current visibility; it is not made
        // visible again.
        if(hideClose){
            mCloseView.setVisibility(GONE);
        }
    }


    public void setOnCloseListener(OnClickListener onClickListener){
        mCloseListener = onClickListener;
    }



    public void startTimeCount(int maxTime){
        if(maxTime>0){
            // A positive value is stored in mMaxCount, so later calls without an argument reuse
            // it.
            mMaxCount = maxTime;
        }
        startTimeCount();
    }

    public void startTimeCount(){

        // The margins are written into the close view's existing layout params, which are cast to
        // the ConstraintLayout type.
        int dp30 = DPUtils.dp2px(mCloseView.getContext(),30);
        ((ConstraintLayout.LayoutParams) mCloseView.getLayoutParams()).topMargin = dp30;
        ((ConstraintLayout.LayoutParams) mCloseView.getLayoutParams()).rightMargin = dp30;

        mCurrentTime = mMaxCount;
        mTimeView.setVisibility(VISIBLE);
        checkTime();
    }


    /**
     * With a count of 6 the label reads 6s down to 1s, one step per second, and the close click
     * fires on the seventh call, about 6 s after start, which ends the countdown.
     */
    public final void checkTime(){
      if(mCurrentTime>0){
          mTimeView.setText(mCurrentTime+"s");
      }else{
          // Going through performClick makes the end of the countdown behave like a tap on close,
          // listener included.
          mCloseView.performClick();
          return;
      }
      mCurrentTime = mCurrentTime - 1;
      mTimeView.postDelayed(new Runnable() {
          @Override
          public void run() {
              //到时间关闭 页面
              checkTime();
          }
      },1000);

    }

}
