package com.draravex.qmyg.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.cordova.DroidGap;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Runs the app under Robolectric as the device would: lets the main looper and the app's
 * background work run, follows the activities the app starts, and prints what is shown.
 */
public class AppDriver {

    /**
     * Dialogs already printed, so show prints each dialog once.
     */
    private final Set<Dialog> shownDialogs = new HashSet<Dialog>();
    /**
     * How many CordovaWebView log entries have been printed so far.
     */
    private int shownUrls;
    public boolean quiet;

    /** Lets the main looper and the background threads run for about the given time. */
    public void idle(long millis) {
        // Runs at least once; each 10 ms sleep lets background threads post work, and the last
        // idle runs what they posted.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app until the supplier gives a value (not null, not false); fails after 10 s. */
    public <T> T waitFor(String what, Supplier<T> value) {
        // A 10 s deadline. Boolean.FALSE counts as not yet, so a Supplier<Boolean> can serve as a
        // condition.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = value.get();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The next intent that the app passed to startActivity, waiting for it. */
    public Intent nextStartedActivity() {
        // getNextStartedActivity takes the intent off the queue, so each call gives the next one.
        return waitFor("an activity to start",
                () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Creates, starts and resumes the activity, as the system does for the intent, and lets it run. */
    public <A extends Activity> A launch(Class<A> type, Intent intent) {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        // 50 ms of idling lets the work posted during create and resume run.
        idle(50);
        return activity;
    }

    /** Follows the app to the activity that it starts next. */
    @SuppressWarnings("unchecked")
    public <A extends Activity> A follow(Class<A> type) {
        Intent intent = nextStartedActivity();
        // A different activity fails here instead of being launched as the wrong class.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return launch(type, intent);
    }

    /** Calls a method of the page bridge `mist` that MistActivity adds to its web view, as the page's script does. */
    public Object bridge(DroidGap shell, String method, Object... args) {
        Object mist = shadowOf(shell.appView).getJavascriptInterface("mist");
        for (Method m : mist.getClass().getMethods()) {
            // Matched by name and argument count only; the first such method found is called.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    // Needed when the bridge's class is not public, where invoking even its public
                    // methods would throw.
                    m.setAccessible(true);
                    return m.invoke(mist, args);
                } catch (ReflectiveOperationException e) {
                    // The bridge method's own exception is reported, not the reflection wrapper.
                    throw new AssertionError(method, e instanceof InvocationTargetException ? e.getCause() : e);
                }
            }
        }
        throw new AssertionError("the bridge has no " + method);
    }

    /** Calls a Cordova plugin as the page's cordova.exec does; the result comes back as a web-view URL. */
    public void exec(DroidGap shell, String service, String action, String rawArgs) {
        // The callback ID is service + action.
        shell.appView.pluginManager.exec(service, action, service + action, rawArgs);
    }

    /** Prints the screen, the dialogs shown since the last call and the URLs loaded since then. */
    public void show(Activity activity) {
        if (activity != null) {
            print("screen " + activity.getClass().getSimpleName() + " " + texts(activity.getWindow().getDecorView()));
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // add is false for a dialog already printed; windowless dialogs are skipped because
            // dialogText reads the decor view.
            if (shownDialogs.add(dialog) && dialog.getWindow() != null) {
                print("dialog " + dialogText(dialog));
            }
        }
        List<ShadowLog.LogItem> urls = ShadowLog.getLogsForTag("CordovaWebView");
        // Prints only the URL entries added since the last call.
        for (; shownUrls < urls.size(); shownUrls++) {
            print("web view " + urls.get(shownUrls).msg);
        }
    }

    private static String dialogText(Dialog dialog) {
        List<String> texts = new ArrayList<String>();
        // Title and message come first; view texts already listed are not repeated.
        if (dialog instanceof AlertDialog) {
            CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
            CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
            if (title != null && title.length() > 0) {
                texts.add(title.toString());
            }
            if (message != null && message.length() > 0) {
                texts.add(message.toString().trim());
            }
        }
        for (String text : texts(dialog.getWindow().getDecorView())) {
            if (!texts.contains(text)) {
                texts.add(text);
            }
        }
        return texts.toString();
    }

    /** The visible texts of a view tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped together with its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public void print(String line) {
        if (!quiet) {
            System.out.println("[app] " + line);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that Thread.sleep cleared.
            Thread.currentThread().interrupt();
        }
    }
}
