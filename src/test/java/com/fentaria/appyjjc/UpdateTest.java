/*
 * Exercises the app-update dialog and download, and the redirect to login on an expired token.
 * Home is reached through a stored agreement, a stored login token and a splash start. Robolectric
 * does not run bound services, so the DownloadService binder is registered for bindService before
 * any download is tapped. Each dialog is taken from ShadowDialog's latest dialog.
 */
package com.fentaria.appyjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentaria.appyjjc.activity.HomeActivity;
import com.fentaria.appyjjc.activity.LoginAccountActivity;
import com.fentaria.appyjjc.activity.MediationSplashActivity;
import com.fentaria.appyjjc.app.App;
import com.fentaria.appyjjc.base.NetApi;
import com.king.app.updater.service.DownloadService;
import com.library.net.manager.SpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends AppTestBase {

    /**
     * The token is saved before onAppAgreementAgree runs, and the splash is opened with no intent;
     * the home returned is the activity that the splash started.
     */
    private HomeActivity home(String token) {
        SpManager.saveAppAgreementState(prefs(), true);
        SpManager.saveLoginHeaderToken(prefs(), token);
        App.instance.onAppAgreementAgree();
        return open(HomeActivity.class, nextStarted(open(MediationSplashActivity.class, null)));
    }

    // Robolectric binds no real service: hand AppUpdater's bindService the real DownloadService's binder
    private static void bindDownloadService() {
        // The service is created through Robolectric so onBind returns its real binder, which is
        // registered under the DownloadService component name; this must happen before the
        // download button is tapped.
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
    }

    @Test
    public void newerVersionDownloadsTheApkThenOffersTheInstall() {
        bindDownloadService();
        HomeActivity home = home("");
        waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.title);
        // The first tap on ok starts the download; after the title changes, the same button is
        // tapped again and this time launches the install intent.
        dialog.findViewById(R.id.btn_ok).performClick();
        waitUntil("download done", () -> "确认安装新版本？".equals(title.getText().toString()));

        // Starts already queued on home are cleared, so nextStarted returns the install intent and
        // not an earlier one.
        shadowOf(home).clearNextStartedActivities();
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent install = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedDownloadBringsTheButtonBack() {
        bindDownloadService();
        // The url points to a media path the server is expected not to have, so the download
        // fails.
        NetApi.get().showUpdateDialog(Robolectric.buildActivity(Activity.class).setup().get(), server.url() + "media/missing.apk");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View group = dialog.findViewById(R.id.uploadGroup), progress = dialog.findViewById(R.id.progressLl);
        dialog.findViewById(R.id.btn_ok).performClick();
        // The progress row shows right after the tap; once the download fails, the button group
        // comes back and the progress row is hidden again.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitUntil("button back", () -> group.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void equalVersionShowsNoDialog() {
        // installed: version 2, the server's
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        NetApi.get().checkVersionUpdate(Robolectric.buildActivity(Activity.class).setup().get());
        // With equal versions there is no event to wait on, so the test waits a fixed 1.5 s and
        // then checks that no dialog was shown.
        long end = System.currentTimeMillis() + 1500;
        waitUntil("the version answer", () -> System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void expiredTokenOpensTheLogin() {
        home("expired-token");
        Intent[] next = new Intent[1];
        // Started intents are taken off the application one by one until the login activity
        // appears; other starts in between are used up and skipped.
        waitUntil("login opened", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && LoginAccountActivity.class.getName().equals(next[0].getComponent().getClassName()));
    }
}
