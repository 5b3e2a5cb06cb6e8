package com.draravex.qmyg.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ProgressBar;

import com.draravex.qmyg.StartActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The update job: the backend offers a newer version (result "1"), the features dialog shows, the APK
 * downloads with progress, its signatures are compared with the app's, then the install intent starts
 * (same signer) or the failure is reported and the app goes on to MistActivity (another signer).
 */
public class UpdateJob {

    /** The backend's answer that offers the newer build stubs/backend/data/files/qmyg.apk. */
    static final String UPDATE_URL = "http://localhost:18089/files/update.json";

    public static void run(AppDriver app) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The check URL lives in the app's own package meta-data, so the app reads it at run time;
        // the old value is kept so the finally block can restore it for later jobs.
        Bundle meta = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        String checkUpdateUrl = meta.getString("mist.checkUpdateUrl");
        meta.putString("mist.checkUpdateUrl", UPDATE_URL);
        // Relative to the working directory; the same file is both the offered download and the
        // source of the "installed" signatures.
        File apk = new File("stubs/backend/data/files/qmyg.apk");
        try {
            app.print("update: the app is signed like the offered build");
            // Installed signatures equal the APK's own certificates, so the app's comparison
            // matches and it should start the install intent.
            hostSignatures(apk, certificatesOf(apk));
            Intent install = acceptUpdate(app);
            app.print("install intent " + install.getAction() + " " + install.getData() + " " + install.getType());

            app.print("update: the app is signed by another key");
            // A made-up signature never matches the APK's certificates, so this run takes the
            // failure path.
            hostSignatures(apk, new Signature[] {new Signature("0badc0de")});
            Intent next = acceptUpdate(app);
            // The download is saved in external storage under the APK's file name (the path
            // hostSignatures registers), so its absence shows the failure path deleted it.
            app.print("failure reported, the download deleted: " + !new File(Environment.getExternalStorageDirectory(),
                    apk.getName()).exists() + "; the app goes on to " + next.getComponent().getShortClassName());
        } finally {
            // Restored even when a step throws, so later jobs see the manifest's URL and the app's
            // own signatures again.
            meta.putString("mist.checkUpdateUrl", checkUpdateUrl);
            hostSignatures(apk, null);
        }
    }

    /** Starts the app, accepts the offered update and follows the download to the activity started next. */
    static Intent acceptUpdate(AppDriver app) {
        // Remembered before launching, so the wait accepts only a dialog opened by this launch; on
        // the second run the first run's dialog is still the latest.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        StartActivity start = app.launch(StartActivity.class, new Intent());
        AlertDialog features = app.waitFor("the update dialog",
                () -> ShadowAlertDialog.getLatestAlertDialog() != before ? ShadowAlertDialog.getLatestAlertDialog() : null);
        app.show(start);
        features.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = app.nextStartedActivity();
        // The download dialog is the latest one after the click; the bar is found by its resource
        // name.
        ProgressBar bar = (ProgressBar) ShadowDialog.getLatestDialog().findViewById(
                start.getResources().getIdentifier("down_pb", "id", start.getPackageName()));
        app.show(null);
        app.print("download " + bar.getProgress() + "/" + bar.getMax() + " bytes");
        return next;
    }

    /**
     * The host's part, which Robolectric cannot compute (its package manager collects no certificates from an
     * APK file): what the package manager answers for the archive that the update downloads (the manifest
     * parsed from the APK, the certificates of its JAR signature) and the signatures of the installed app.
     */
    public static void hostSignatures(File apk, Signature[] installed) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // Flags 0: only the manifest is parsed, so signatures are filled in from the JAR below.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), 0);
        archive.signatures = certificatesOf(apk);
        // Registered under the downloaded copy's path, which is the path the app asks about, not
        // the source file's.
        shadowOf(pm).setPackageArchiveInfo(
                new File(Environment.getExternalStorageDirectory(), apk.getName()).getPath(), archive);
        // Null, as passed from the finally block, clears the installed signatures again.
        shadowOf(pm).getInternalMutablePackageInfo(context.getPackageName()).signatures = installed;
    }

    /** The certificates of the APK's JAR signature, verified against its manifest entry. */
    public static Signature[] certificatesOf(File apk) throws Exception {
        // True turns on JAR signature verification.
        try (JarFile jar = new JarFile(apk, true)) {
            JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
            // A JarEntry only has certificates once its stream has been read to the end, so the
            // bytes are read and discarded.
            jar.getInputStream(entry).readAllBytes();
            Certificate[] certs = entry.getCertificates();
            Signature[] signatures = new Signature[certs.length];
            for (int i = 0; i < certs.length; i++) {
                // Each Signature wraps the DER encoding of one certificate.
                signatures[i] = new Signature(certs[i].getEncoded());
            }
            return signatures;
        }
    }
}
