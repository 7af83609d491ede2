/*
 * Tests the update flow of GG.versionMgr against the backend's version.properties. checkNewVersion
 * reads the server version, compares it with the app's versionName, and then shows an update
 * dialog, a forced-update dialog or a toast. Accepting starts DownloadService or shows a
 * DownloadDailog. Once the APK is in AppConfig.DEFAULT_SAVE_FILE_PATH, an ACTION_VIEW installer
 * intent is started. setUp clears the static ad list, resets the updating flag and deletes any
 * saved APK, so the outcome of one test cannot decide the next. check() sets the stored updateTime
 * to 0 before each call, so the limit on repeated checks does not skip it.
 */
package com.evmevia.wqzbsq.module.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.StubBackend;
import com.evmevia.wqzbsq.config.AppConfig;
import com.evmevia.wqzbsq.module.advertisement.ADConfig;
import com.evmevia.wqzbsq.module.advertisement.AdvertisementActivity;
import com.evmevia.wqzbsq.module.gallery.GalleryActivity;
import com.evmevia.wqzbsq.service.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * The update check against the stubs/ server's version file (1.1.0; the app is 1.0.0).
 */
@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {
    /**
     * The APK's file name, both under stubs/apk on the backend and in the save directory.
     */
    private static final String APK = "wqzbsq_1.1.0.apk";
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        AdvertisementActivity.ADConfigs.clear();
        GG.versionMgr.setIsUpdating(false);
        new File(AppConfig.DEFAULT_SAVE_FILE_PATH, APK).delete();
    }

    private GalleryActivity gallery() {
        GG.sharedPreferenceMgr.putBoolean("AcceptDeclaration", true);
        GG.sharedPreferenceMgr.commit();
        GG.isActive = true;
        return Robolectric.buildActivity(GalleryActivity.class).setup().get();
    }

    private void check(boolean isNotice) throws Exception {
        GG.sharedPreferenceMgr.putLong("updateTime", 0);
        GG.sharedPreferenceMgr.commit();
        GG.versionMgr.checkNewVersion(gallery(), isNotice);
    }

    private void assertInstallerFor(File apk) throws Exception {
        // The installer is started through the application, so it is read from the application's
        // shadow, not the activity's.
        StubBackend.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's data path must be the saved file, and its bytes must equal the stubs/apk
        // source, which shows the whole download arrived.
        assertEquals(apk.getPath(), install.getData().getPath());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/apk", APK)), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void galleryCheckOffersTheNewVersionAndTheServiceDownloadsAndInstallsIt() throws Exception {
        // A usable "300" entry supplies the dialog text: %s takes the new version, and the literal
        // \n in the entry becomes a line break, as the assertion below shows.
        AdvertisementActivity.ADConfigs.add(new ADConfig("300", 1, "发现新版本 %s\\n是否更新？"));
        gallery();
        // Two seconds of looper time let the gallery's delayed check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StubBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1.0" + System.getProperty("line.separator") + "是否更新？",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // The started service is created and given its start command by hand, with startId 1.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        assertInstallerFor(new File(AppConfig.DEFAULT_SAVE_FILE_PATH, APK));

        // within 30 s no second check
        ShadowAlertDialog.reset();
        // A second check right after the first shows no dialog, even with isNotice true; the sleep
        // and idle give it time to show one if it would.
        GG.versionMgr.checkNewVersion(app, true);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void forcedUpdateDownloadsInTheProgressDialogOrExits() throws Exception {
        // Flag=true marks the update as forced.
        StubBackend.write("version.properties", "Version=1.1.0\nFlag=true\nAppUrl={base}/apk/" + APK + "\n");
        check(false);
        StubBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The forced-update dialog uses version_down_notice_1 filled with the new version.
        assertEquals(app.getString(R.string.version_down_notice_1, "1.1.0"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog download = ShadowDialog.getLatestDialog();
        // A forced update downloads inside DownloadDailog with a progress bar, not through the
        // service.
        assertTrue(download instanceof DownloadDailog);
        assertInstallerFor(new File(AppConfig.DEFAULT_SAVE_FILE_PATH, APK));
        // The bar has moved, and the dialog is dismissed once the installer starts.
        assertTrue(((ProgressBar) download.findViewById(R.id.pb_download)).getProgress() > 0);
        assertTrue(!download.isShowing());

        ShadowAlertDialog.reset();
        GalleryActivity gallery = gallery();
        check(false);
        StubBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Declining a forced update finishes the gallery.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aFailedForcedDownloadClosesItsDialog() throws Exception {
        // none.apk does not exist on the backend, so the download fails.
        StubBackend.write("version.properties", "Version=1.1.0\nFlag=true\nAppUrl={base}/apk/none.apk\n");
        check(false);
        StubBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof DownloadDailog);
        StubBackend.idleUntil(() -> !download.isShowing());
        // After the failure, the dialog closes and isUpdating is false again.
        assertFalse(GG.versionMgr.isUpdating);
    }

    @Test
    public void notNewerOrFailingChecksOnlyToast() throws Exception {
        // versionName 1.0.10 against the server's 1.0.9: as text, "1.0.9" sorts after "1.0.10", so
        // the expected toast holds only when segments compare as numbers (10 > 9).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.10";
        StubBackend.write("version.properties", "Version=1.0.9\nFlag=false\nAppUrl=x\n");
        check(true);
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.already_is_newest), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowToast.reset();
        // A missing version file gives the version_check_failed toast, even with isNotice false.
        Files.delete(StubBackend.start().resolve("version.properties"));
        check(false);
        StubBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.version_check_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anApkOfThatVersionAlreadySavedIsInstalledAtOnce() throws Exception {
        // the build's resource package is an APK of this app, version 1.0.0
        File saved = new File(AppConfig.DEFAULT_SAVE_FILE_PATH, "wqzbsq_1.0.0.apk");
        saved.getParentFile().mkdirs();
        // A file already saved as wqzbsq_1.0.0.apk for version 1.0.0 makes downloadNewVersion
        // start the installer on it at once, with no service started.
        Files.copy(Paths.get("target/resources.ap_"), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        GG.versionMgr.downloadNewVersion(app, "http://127.0.0.1/apk/wqzbsq_1.0.0.apk", "1.0.0");
        assertEquals(saved.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
