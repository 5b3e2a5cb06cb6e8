package com.draravex.qmyg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.draravex.qmyg.start.AppDriver;
import com.draravex.qmyg.start.SignJob;
import com.fenvavia.xinshoushu.Interface.OnSignatureResultListener;
import com.fenvavia.xinshoushu.SignatureAPI;
import com.fenvavia.xinshoushu.beans.SignatureObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Every test here runs on a 1280x800 dp screen configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp")
public class SignJobTest {

    private final AppDriver app = new AppDriver();

    /**
     * Launches MistActivity with an empty intent; quiet keeps AppDriver from printing while the
     * tests run.
     */
    private MistActivity mist() {
        app.quiet = true;
        return app.launch(MistActivity.class, new Intent());
    }

    @Test
    public void notifySignReturnsTheDatagramToThePage() throws Exception {
        MistActivity mist = mist();
        // The notify flow: open the page, sign in the dialog that the NotifySign button shows,
        // press Handle, then go back to the page.
        NotifySignActivity notify = SignJob.startNotifySign(app, mist);
        SignJob.sign(app, SignJob.click(app, notify, "NotifySign"));
        SignJob.click(app, notify, "Handle");
        // The page callback is the function name, then the datagram, then the saved image path or
        // paths.
        List<String> callback = SignJob.returnToPage(app, mist, notify);
        assertEquals("onNotifySigned", callback.get(0));
        Map<String, String> datagram = SignJob.open(callback.get(1));
        // SignTID tells the flows apart: 3002 for notify here, 3001 for the single sign below.
        assertEquals("3002", datagram.get("SignTID"));
        // Context keys follow the signature types: 20 is the type the signature is added with in
        // aSavedSessionIsRestored, and 30 is the commitment's type.
        assertTrue(datagram.get("Context 20").startsWith("PNG "));
        assertEquals(SignJob.BS_DATA, datagram.get("Context 13"));
        assertTrue(datagram.get("Context 14").contains("\"identitycardnbr\":\"" + SignJob.CARD + "\""));
        // The image goes to cvd03.png in the files dir; aSignatureImageThatCannotBeSavedIsReported
        // blocks that same path.
        assertEquals(new File(notify.getFilesDir(), "cvd03.png").getPath(), callback.get(2));
        assertTrue(new File(callback.get(2)).length() > 0);
    }

    @Test
    public void handleWithoutASignatureReturnsNothing() {
        NotifySignActivity notify = SignJob.startNotifySign(app, mist());
        SignJob.click(app, notify, "Handle");
        // Without a signature, Handle only shows a toast and the activity stays open.
        assertEquals("请签名", ShadowToast.getTextOfLatestToast());
        assertFalse(notify.isFinishing());
    }

    @Test
    public void singleSignReturnsTheCommitmentAndTheSignature() throws Exception {
        MistActivity mist = mist();
        PolicySignActivity policy = SignJob.startSingleSign(app, mist);
        SignJob.sign(app, SignJob.click(app, policy, "TwentyButton"));
        Dialog mass = SignJob.click(app, policy, "ThirrtyButton");
        // Writing all COMMITMENT_LENGTH characters is what lets OK close the dialog.
        SignJob.write(app, mass, 0, SignJob.COMMITMENT_LENGTH);
        SignJob.press(app, SignJob.ok(mass));
        assertFalse(mass.isShowing());
        SignJob.click(app, policy, "submit");
        List<String> callback = SignJob.returnToPage(app, mist, policy);
        assertEquals("onPolicySigned", callback.get(0));
        Map<String, String> datagram = SignJob.open(callback.get(1));
        assertEquals("3001", datagram.get("SignTID"));
        assertTrue(datagram.get("Context 30").startsWith("PNG "));
        assertTrue(datagram.get("Context 20").startsWith("PNG "));
        assertTrue(new File(callback.get(2)).length() > 0 && new File(callback.get(3)).length() > 0);
    }

    @Test
    public void anUnfinishedCommitmentIsNotSubmitted() {
        PolicySignActivity policy = SignJob.startSingleSign(app, mist());
        SignJob.sign(app, SignJob.click(app, policy, "TwentyButton"));
        Dialog mass = SignJob.click(app, policy, "ThirrtyButton");
        // Three characters are fewer than the commitment needs, so OK leaves the dialog open.
        SignJob.write(app, mass, 0, 3);
        SignJob.press(app, SignJob.ok(mass));
        assertTrue(mass.isShowing());
        // Cancel closes the dialog with no commitment kept, so submit is refused with a toast.
        SignJob.press(app, SignJob.cancel(mass));
        assertFalse(mass.isShowing());
        SignJob.click(app, policy, "submit");
        assertEquals("请签署投保人申明", ShadowToast.getTextOfLatestToast());
        assertFalse(policy.isFinishing());
    }

    @Test
    public void aSavedSessionIsRestored() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SignatureAPI api = new SignatureAPI(screen, null);
        api.addSignatureObj(20, "请签署姓名", 0, 0);
        api.commit();
        // The same ID and key must be given to restoreBusiness later.
        api.setBusinessSessionID("policy-42", "session key");
        final Boolean[] saved = new Boolean[1];
        api.setOnSignatureResultListener(new OnSignatureResultListener() {
            public void onSignatureResult(int dataType, Bitmap bitmap) {}
            public void onDialogCancel(int dataType) {}
            public void onDialogDismiss(int dataType) {}
            public void onDataDeleted(boolean result) {}
            // The buffer is saved after the signature, off the test's call, so the result is
            // recorded here.
            public void onBufferSaved(boolean isSaved) { saved[0] = isSaved; }
        });
        api.showSingleInputDialog(20);
        SignJob.sign(app, SignJob.lastDialog());
        // waitFor treats false as not yet, so a failed save times out instead of passing.
        assertTrue(app.waitFor("the session to be saved", () -> saved[0]));

        // A fresh API on the same screen must get the signature back from the saved buffer alone.
        SignatureAPI restored = new SignatureAPI(screen, null);
        assertTrue(restored.restoreBusiness("policy-42", "session key"));
        assertNotNull(restored.getSignatureBitmap(20));
        assertNotNull(((SignatureObj) restored.getSignatureIDs().get(0)).pointsB64);
    }

    @Test
    public void aSignatureImageThatCannotBeSavedIsReported() {
        NotifySignActivity notify = SignJob.startNotifySign(app, mist());
        // A directory at the image path makes writing the PNG fail.
        new File(notify.getFilesDir(), "cvd03.png").mkdirs();
        SignJob.sign(app, SignJob.click(app, notify, "NotifySign"));
        SignJob.click(app, notify, "Handle");
        assertEquals("签名图片保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(notify.isFinishing());
    }
}
