/*
 * Counts the "time" extra down to zero, shown as minutes and seconds and ticking once a second on
 * the main looper, then shows the open text. onDestroy removes the pending tick.
 */
package com.fentaria.appyjjc.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.base.BaseActivity;
import com.fentaria.appyjjc.databinding.AcMoneyBinding;
import com.fentaria.appyjjc.util.OnClickListenerImpl;

/**
 * Welfare box: counts down the "time" extra (seconds) once a second until the box opens.
 */
public class MoneyActivity extends BaseActivity<AcMoneyBinding> {
    public int time;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (time > 0) {
                // For example, time 125 shows 02:05. The value drops after it is shown, so the
                // last figure is 00:01 and the open text appears one second later.
                mViewBinding.tvTime.setText(String.format("距离开启宝箱还剩 %02d:%02d", time / 60, time % 60));
                time--;
                handler.postDelayed(this, 1000);
            } else {
                mViewBinding.tvTime.setText(R.string.home_money_open);
            }
        }
    };

    @Override
    public void initView() {
        time = getIntent().getIntExtra("time", 0);
        mViewBinding.tvBack.setOnClickListener(new OnClickListenerImpl() {
            @Override
            public void click(View v) {
                finish();
            }
        });
        // The first tick runs directly so the text shows at once; a missing or zero extra shows
        // the open text immediately.
        tick.run();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the queued tick stops the loop from running after the screen is gone.
        handler.removeCallbacks(tick);
    }
}
