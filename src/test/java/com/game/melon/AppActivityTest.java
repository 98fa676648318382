/*
 * Drives AppActivity's script events end to end under Robolectric. Each test starts the app
 * through AppHarness and sends events as the game script would. It reads the reply with next,
 * which runs the main looper and waits up to about five seconds, or with sent, which only checks
 * what is already queued. The tests cover the device id, the clipboard, URL intents, image saving,
 * storage permission results, orientation, recreated and second activities, and unzipping.
 */
package com.game.melon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest extends AppHarness {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void getUDidAnswersTheAndroidId() throws Exception {
        // ANDROID_ID is set before the activity starts; the reply is the event name and its
        // argument joined by a space.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        startApp();
        send("getUDid", "");
        assertEquals("onGetUdidSuccess a1b2c3", next());
    }

    @Test
    public void copyTextFillsTheClipboardAndOpenUrlStartsAView() {
        startApp();
        send("copyText", "hello");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        send("openUrl", "https://example.com/x");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/x", view.getDataString());
    }

    @Test
    public void saveImageToAlbumTakesAPathOrJsonAndReportsFailures() throws Exception {
        // The file is empty, yet the save is expected to succeed, so only the path has to exist.
        // The JSON form with a path key is accepted too, while an empty argument and a missing
        // file each fail with their own message.
        File png = tmp.newFile("a.png");
        startApp();
        send("saveImageToAlbum", png.getPath());
        assertTrue(next().startsWith("onSaveImageToAlbumSuccess content://media/external/images/media/"));
        send("saveImageToAlbum", "{\"path\":\"" + png.getPath() + "\"}");
        assertTrue(next().startsWith("onSaveImageToAlbumSuccess content://"));
        send("saveImageToAlbum", "");
        assertEquals("onSaveImageToAlbumFail empty image path", next());
        send("saveImageToAlbum", "/no/such.png");
        assertEquals("onSaveImageToAlbumFail /no/such.png", next());
    }

    @Test
    public void aDeniedStoragePermissionFailsTheSave() throws Exception {
        startApp();
        // Request code 3001 with the storage permission denied fails the save; the unrelated code
        // 7 must produce no reply.
        activity.onRequestPermissionsResult(3001, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("onSaveImageToAlbumFail permission denied", next());
        activity.onRequestPermissionsResult(7, new String[0], new int[0]);
        assertNull(sent());
    }

    @Test
    public void orientationIsRequestedAndItsChangesReachTheScript() throws Exception {
        startApp();
        send("setRequestredOrientation", "0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Robolectric does not turn the screen when an orientation is requested, so the test sets
        // the qualifier and delivers the change itself. onConfigurationChanged then reports it
        // with the same "0"/"1" codes.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals("onOrientationChanged 0", next());
        send("setRequestredOrientation", "1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals("onOrientationChanged 1", next());
        // The same instance after both changes shows that the activity handled them itself and was
        // not recreated.
        assertSame(activity, controller.get());
    }

    @Test
    public void aRecreatedOrSecondActivityAloneServesTheScript() throws Exception {
        startApp();
        // After recreate, each event must get exactly one reply; sent returning null right after
        // it shows that no second listener answered.
        controller.recreate();
        send("getUDid", "");
        assertTrue(next().startsWith("onGetUdidSuccess "));
        assertNull(sent());
        send("googlePay", "{\"productId\":\"gem_10\"}");
        assertEquals("onGooglePayFail product not found: gem_10", next());
        assertNull(sent());
        // A second activity starts and the first one is destroyed; the remaining activity must
        // still answer googlePay exactly once.
        Robolectric.buildActivity(AppActivity.class).setup();
        controller.pause().stop().destroy();
        send("googlePay", "{\"productId\":\"gem_10\"}");
        assertEquals("onGooglePayFail product not found: gem_10", next());
        assertNull(sent());
    }

    @Test
    public void unzipExtractsEveryEntryUnderTheDestination() throws Exception {
        // The nested entry d/b.txt checks that missing subdirectories, and the destination itself,
        // get created.
        File zip = tmp.newFile("two.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("alpha".getBytes());
            out.putNextEntry(new ZipEntry("d/b.txt"));
            out.write("beta".getBytes());
        }
        File dest = new File(tmp.getRoot(), "out");
        startApp();
        // The argument is the zip path and the destination joined by "|".
        send("unzip", zip.getPath() + "|" + dest.getPath());
        assertEquals("alpha", new String(Files.readAllBytes(new File(dest, "a.txt").toPath())));
        assertEquals("beta", new String(Files.readAllBytes(new File(dest, "d/b.txt").toPath())));
    }
}
