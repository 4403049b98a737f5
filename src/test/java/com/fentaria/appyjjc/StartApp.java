/*
 * Each step needs what the step before it produced. The agreement dialog is found on the splash's
 * fragment manager, the home intent is the one the splash started, and the recommend page is the
 * home activity's first fragment. The class runs in NATIVE graphics mode, so drawing the window
 * fills the bitmap with real pixels.
 */
package com.fentaria.appyjjc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fentaria.appyjjc.activity.HomeActivity;
import com.fentaria.appyjjc.activity.MediationSplashActivity;
import com.fentaria.appyjjc.dialog.NoticeDialog;
import com.fentaria.appyjjc.fragment.recommend.RecommendFragment;
import com.fentaria.appyjjc.view.HomeTabItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not a test: starts the API stand-in, launches the splash screen, accepts the
 * agreement, waits for the home screen, prints what it shows and writes target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("API stand-in: " + server.url());
        MediationSplashActivity splash = Robolectric.buildActivity(MediationSplashActivity.class).setup().get();
        // The dialog is looked up again after the wait because it is added after setup returns;
        // the cast and getView need the dialog to have created its view already.
        waitUntil("agreement dialog", () -> splash.getSupportFragmentManager().findFragmentByTag("notice") != null);
        ((NoticeDialog) splash.getSupportFragmentManager().findFragmentByTag("notice")).getView().findViewById(R.id.tv_sure).performClick();
        HomeActivity home = open(HomeActivity.class, nextStarted(splash));
        RecommendFragment recommend = (RecommendFragment) home.fragments[0];
        // The page is read only once it has more than one recommend tab and a non-empty hot word,
        // so the printout shows the loaded page and not its first, empty layout.
        waitUntil("recommend tabs and hot word", () -> recommend.mViewBinding.tabLayout.getTabCount() > 1
                && recommend.mViewBinding.keyWords.getText().length() > 0);

        StringBuilder tabs = new StringBuilder();
        for (HomeTabItemView tab : new HomeTabItemView[]{home.mViewBinding.tab1, home.mViewBinding.tab2, home.mViewBinding.tab3, home.mViewBinding.tab4}) {
            // Each bottom tab prints as its label, and the tab whose isSelect is set gets
            // "(selected) " after it; for example, a selected first tab prints its label, then
            // "(selected) ", then the other three labels.
            tabs.append(tab.tvName.getText()).append(tab.isSelect ? "(selected) " : " ");
        }
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < recommend.mViewBinding.tabLayout.getTabCount(); i++) {
            types.append(recommend.mViewBinding.tabLayout.getTabAt(i).getText()).append(' ');
        }
        System.out.println("Home tabs: " + tabs);
        System.out.println("Recommend tabs: " + types);
        System.out.println("Hot word: " + recommend.mViewBinding.keyWords.getText());

        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must already be laid out;
        // a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        // try-with-resources closes the stream even if compress throws; the quality value 100 has
        // no effect for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
