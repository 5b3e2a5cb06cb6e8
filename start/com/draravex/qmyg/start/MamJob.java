package com.draravex.qmyg.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import androidx.test.platform.app.InstrumentationRegistry;

import appstore.AppstoreClient;
import appstore.AppstoreService;

import backend.BackendServer;

import com.draravex.qmyg.MistActivity;
import com.draravex.qmyg.Utils;
import com.draravex.qmyg.plugins.MAMPlugin;
import com.obvanex.i09.ObvaNexService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedMessage;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * App-store entry and return: the store stand-in opens the app for a known user, an unknown one
 * and with a damaged code; then the page returns to the store through mist.returnToMAM().
 */
public class MamJob {

    public static void run(AppDriver app, MistActivity mist, BackendServer backend) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        AppstoreService store = bindServices();

        String code = AppstoreClient.code(new JSONObject().put("userid", "u1001").put("sessionToken", "tok-mam")
                .put("zhiCorpCode", "ZC01").put("policyId", 7));
        app.print("app store opens the app for u1001");
        AppstoreClient.open(context, code);
        Intent intent = app.nextStartedActivity();
        app.print("toast " + ShadowToast.getTextOfLatestToast());
        app.print("started " + intent.getComponent().getShortClassName() + " " + intent.getAction());
        deliver(app, mist, intent);
        app.show(mist);

        app.print("app store opens the app for u9999");
        int toasts = ShadowToast.shownToastCount();
        AppstoreClient.open(context, AppstoreClient.code(new JSONObject().put("userid", "u9999").put("sessionToken", "tok-x")));
        // The unknown user brings two toasts after the count taken here, and the wait lasts until
        // both are shown.
        app.waitFor("the check's answer", () -> ShadowToast.shownToastCount() >= toasts + 2);
        app.print("toast " + ShadowToast.getTextOfLatestToast());

        app.print("app store opens the app with a damaged code");
        // Cutting the last 8 characters damages the code. The 300 ms idle gives the app time to
        // react before the check.
        AppstoreClient.open(context, code.substring(0, code.length() - 8));
        app.idle(300);
        // toasts + 2 is the count after the unknown user, so an equal count means the damaged code
        // showed no toast.
        app.print((ShadowToast.shownToastCount() == toasts + 2 ? "no toast" : "toast " + ShadowToast.getTextOfLatestToast())
                + (shadowOf(context).getNextStartedActivity() == null ? ", nothing opened" : ", something opened"));

        app.print("page calls mist.returnToMAM()");
        app.bridge(mist, "returnToMAM");
        // Must come straight after returnToMAM, with no idle of the main looper in between.
        // Running the queued answer calls System.exit(0) and ends the whole run.
        dropQuitAnswer();
        app.print("app store got back " + store.returned.size() + " code, decrypted to the saved code: "
                + store.returned.contains(Utils.getString(context, "mam.encryptCode")));
        // The last backend log entry is the app's final one.
        app.print("backend log " + backend.logs().get(backend.logs().size() - 1));
        app.print("the app exits on the log's answer (System.exit); the start takes that answer off the queue");
    }

    /**
     * Plays the system's part in binding: the store's bind reaches the app's ObvaNexService; the store
     * stand-in is installed with its action (mam.appstoreAidl) and the app's bind reaches it; each
     * connects at once on the binding thread.
     */
    public static AppstoreService bindServices() {
        Application context = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(context);
        // Connecting directly makes onServiceConnected run inside bindService, so neither side
        // needs a looper pass to connect.
        shadow.setBindServiceCallsOnServiceConnectedDirectly(true);
        Intent entry = new Intent(AppstoreClient.ACTION).setPackage(AppstoreClient.APP);
        shadow.setComponentNameAndServiceForBindServiceForIntent(entry, new ComponentName(context, ObvaNexService.class),
                Robolectric.setupService(ObvaNexService.class).onBind(entry));
        AppstoreService store = Robolectric.setupService(AppstoreService.class);
        String aidl = Utils.getMetaValue(context, "mam.appstoreAidl");
        ComponentName storeName = new ComponentName(AppstoreService.PACKAGE, AppstoreService.class.getName());
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(storeName);
        shadowOf(context.getPackageManager()).addIntentFilterForService(storeName, new IntentFilter(aidl));
        Intent back = new Intent(aidl).setPackage(AppstoreService.PACKAGE);
        shadow.setComponentNameAndServiceForBindServiceForIntent(back, storeName, store.onBind(back));
        return store;
    }

    /** Hands the intent to the running MistActivity (singleTask), as the system does. */
    public static void deliver(AppDriver app, MistActivity mist, Intent intent) {
        // MistActivity is singleTask, so the intent goes to the running instance rather than to a
        // new one.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(mist, intent);
        app.idle(50);
    }

    /**
     * MAMPlugin's return ends in System.exit(0) once the "quit" log is answered. Waits, without
     * running the main looper, until that answer is queued on it, and takes it off.
     */
    public static void dropQuitAnswer() throws InterruptedException {
        // Polls every 10 ms for at most 10 s, then fails.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Message answer = quitAnswer(Looper.getMainLooper().getQueue());
            if (answer != null) {
                // Removes only this handler's messages that have the same what and the same result
                // object.
                answer.getTarget().removeMessages(answer.what, answer.obj);
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for the answer to the quit log");
    }

    private static Message quitAnswer(MessageQueue queue) {
        // MessageQueue locks on itself when it enqueues, so holding that lock keeps the list still
        // while it is walked.
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null;
                    m = ((ShadowPausedMessage) shadowOf(m)).getNext()) {
                // Only an AsyncTask result counts, and only if its task's mCb has a class name
                // starting with MAMPlugin's.
                if (m.obj != null && m.obj.getClass().getName().equals("android.os.AsyncTask$AsyncTaskResult")) {
                    Object callback = ReflectionHelpers.getField(ReflectionHelpers.getField(m.obj, "mTask"), "mCb");
                    if (callback.getClass().getName().startsWith(MAMPlugin.class.getName())) {
                        return m;
                    }
                }
            }
        }
        return null;
    }
}
