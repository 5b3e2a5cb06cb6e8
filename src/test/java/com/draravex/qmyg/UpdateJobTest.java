package com.draravex.qmyg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;

import backend.BackendServer;

import com.draravex.qmyg.start.AppDriver;
import com.draravex.qmyg.start.UpdateJob;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private final AppDriver app = new AppDriver();
    private BackendServer backend;
    private File apk;

    @Before
    public void serveNewerVersion() throws Exception {
        Files.write(new File(data.getRoot(), "update.json").toPath(),
                "{\"result\":\"1\",\"url\":\"http://localhost:18089/qmyg.apk\",\"features\":[\"新功能\"]}".getBytes("UTF-8"));
        apk = new File(data.getRoot(), "qmyg.apk");
        Files.copy(new File("stubs/backend/data/files/qmyg.apk").toPath(), apk.toPath());
        backend = BackendServer.start(data.getRoot());
    }

    @After
    public void stopBackend() {
        // backend is always started in @Before, so it is never null here.
        backend.stop();
    }

    /** Starts the app, accepts the offered update and gives the intent that the app starts after the download. */
    private Intent acceptUpdate() {
        app.launch(StartActivity.class, new Intent());
        AlertDialog features = app.waitFor("the update dialog", ShadowAlertDialog::getLatestAlertDialog);
        // The positive button accepts the update and starts the download.
        features.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return app.nextStartedActivity();
    }

    @Test
    public void aNewerVersionSignedAlikeIsDownloadedAndInstalled() throws Exception {
        // The served APK is described with its own certificates, so its signature matches the
        // app's.
        UpdateJob.hostSignatures(apk, UpdateJob.certificatesOf(apk));
        Intent install = acceptUpdate();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installed file must match the served APK byte for byte.
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void aVersionSignedByAnotherKeyIsDeletedAndTheAppGoesOn() throws Exception {
        // A signature unlike the APK's own certificates makes the app reject the download.
        UpdateJob.hostSignatures(apk, new Signature[] {new Signature("0badc0de")});
        Intent next = acceptUpdate();
        assertEquals(MistActivity.class.getName(), next.getComponent().getClassName());
        // The rejected download is removed from external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "qmyg.apk").exists());
    }
}
