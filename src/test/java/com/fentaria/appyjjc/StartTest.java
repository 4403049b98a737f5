/*
 * Checks a first start from the agreement to the home screen. Tapping the agreement's confirm
 * button must start HomeActivity, store the agreement flag and finish the splash. The home screen
 * must then show four bottom tab labels and a visible tab container.
 */
package com.fentaria.appyjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.fentaria.appyjjc.activity.HomeActivity;
import com.fentaria.appyjjc.activity.MediationSplashActivity;
import com.fentaria.appyjjc.dialog.NoticeDialog;
import com.library.net.manager.SpManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartGoesThroughTheAgreementToTheHomeTabs() {
        MediationSplashActivity splash = Robolectric.buildActivity(MediationSplashActivity.class).setup().get();
        waitUntil("agreement dialog", () -> splash.getSupportFragmentManager().findFragmentByTag("notice") != null);
        NoticeDialog notice = (NoticeDialog) splash.getSupportFragmentManager().findFragmentByTag("notice");
        notice.getView().findViewById(R.id.tv_sure).performClick();

        Intent home = nextStarted(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The flag is read right after the click and the start check, so the click path must have
        // written it by then.
        assertTrue(SpManager.getAppAgreementState(prefs()));
        assertTrue(splash.isFinishing());

        HomeActivity activity = open(HomeActivity.class, home);
        assertEquals("推荐", activity.mViewBinding.tab1.tvName.getText().toString());
        assertEquals("收藏", activity.mViewBinding.tab2.tvName.getText().toString());
        // The third label is compared with customTab.tabName of the stored ad config instead of a
        // literal, so the ad config must already be saved when home is built.
        assertEquals(SpManager.getAdConfig(prefs()).customTab.tabName, activity.mViewBinding.tab3.tvName.getText().toString());
        assertEquals("我的", activity.mViewBinding.tab4.tvName.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homeTabContainer).getVisibility());
    }
}
