package com.draravex.qmyg.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.draravex.qmyg.MistActivity;
import com.draravex.qmyg.NotifySignActivity;
import com.draravex.qmyg.PolicySignActivity;
import com.fenvavia.xinshoushu.doodle.SignaturePad;
import com.fenvavia.xinshoushu.doodle.StrokeCanvasView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The page's signatures through the plugin Signature, on a tablet-sized screen: notifySign signs
 * the notice in NotifySignActivity, singleSign copies the commitment by hand (one character per
 * cell) and signs the name in PolicySignActivity. Strokes are fed to the pads as touches; the
 * datagram that reaches the page is opened with the backend stand-in's key.
 */
public class SignJob {

    /** The key of the SERVER_CERT in the app's XSS.data, kept with the backend stand-in's data. */
    static final File SERVER_KEY = new File("stubs/backend/data/sign/server_key.pem");

    /** The commitment that PolicySignActivity sets for field 30. */
    public static final int COMMITMENT_LENGTH = "经保险人明确说明，本人已完全理解了责任免除、免赔规定等免除保险人责任的条款".length();

    public static final String NAME = "张三";
    public static final String CARD = "110101199001011234";
    public static final String BS_DATA = "{\"policyNo\":\"P2024001\",\"premium\":\"1200.00\"}";

    public static void run(AppDriver app, MistActivity mist) throws Exception {
        String screen = RuntimeEnvironment.getQualifiers();
        // These screens are sized for a tablet. The finally restores the earlier qualifiers for
        // later jobs, even on failure.
        RuntimeEnvironment.setQualifiers("+w1280dp-h800dp");
        try {
            notifySign(app, mist);
            singleSign(app, mist);
        } finally {
            RuntimeEnvironment.setQualifiers(screen);
        }
    }

    /** notifySign: Handle without a signature does nothing; then sign and hand the datagram to the page. */
    static void notifySign(AppDriver app, MistActivity mist) throws Exception {
        NotifySignActivity notify = startNotifySign(app, mist);
        app.show(notify);
        // Handle before any signature is expected to toast and not finish the screen.
        click(app, notify, "Handle");
        app.print("Handle without a signature: toast " + ShadowToast.getTextOfLatestToast()
                + ", finishing " + notify.isFinishing());
        Dialog pad = click(app, notify, "NotifySign");
        app.show(null);
        sign(app, pad);
        app.print("signed: pad " + (pad.isShowing() ? "open" : "closed"));
        click(app, notify, "Handle");
        print(app, returnToPage(app, mist, notify));
    }

    /** singleSign: submit with the commitment unfinished returns nothing; then copy every character and submit. */
    static void singleSign(AppDriver app, MistActivity mist) throws Exception {
        PolicySignActivity policy = startSingleSign(app, mist);
        app.show(policy);
        // TwentyButton opens the single pad, and sign draws on it and presses OK.
        sign(app, click(app, policy, "TwentyButton"));
        Dialog mass = click(app, policy, "ThirrtyButton");
        app.show(null);
        // 3 of COMMITMENT_LENGTH cells leaves the commitment unfinished.
        write(app, mass, 0, 3);
        press(app, ok(mass));
        PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        app.print("OK after 3 characters: dialog " + (mass.isShowing() ? "open" : "closed") + ", hint "
                + (hint != null && hint.isShowing() ? AppDriver.texts(hint.getContentView()) : "none"));
        press(app, cancel(mass));
        app.print("Cancel: dialog " + (mass.isShowing() ? "open" : "closed"));
        click(app, policy, "submit");
        app.print("submit with the commitment unfinished: toast " + ShadowToast.getTextOfLatestToast()
                + ", finishing " + policy.isFinishing());

        mass = click(app, policy, "ThirrtyButton");
        write(app, mass, 0, COMMITMENT_LENGTH);
        press(app, ok(mass));
        app.print("OK after all " + COMMITMENT_LENGTH + " characters: dialog " + (mass.isShowing() ? "open" : "closed"));
        click(app, policy, "submit");
        print(app, returnToPage(app, mist, policy));
    }

    public static NotifySignActivity startNotifySign(AppDriver app, MistActivity mist) {
        app.exec(mist, "Signature", "notifySign", "[{\"name\":\"" + NAME + "\",\"card\":\"" + CARD + "\",\"bsData\":"
                + quote(BS_DATA) + ",\"tid\":\"3002\",\"callback\":\"onNotifySigned\"}]");
        return app.follow(NotifySignActivity.class);
    }

    public static PolicySignActivity startSingleSign(AppDriver app, MistActivity mist) {
        app.exec(mist, "Signature", "singleSign", "[{\"name\":\"" + NAME + "\",\"card\":\"" + CARD + "\",\"bsData\":"
                + quote(BS_DATA) + ",\"callback\":\"onPolicySigned\"}]");
        return app.follow(PolicySignActivity.class);
    }

    /**
     * Hands the finished screen's result to the page's plugin, as the system does, and gives the
     * page's callback: its name and arguments.
     */
    public static List<String> returnToPage(AppDriver app, MistActivity mist, Activity screen) {
        app.waitFor("the screen to finish", screen::isFinishing);
        shadowOf(mist).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        app.idle(50);
        List<ShadowLog.LogItem> urls = ShadowLog.getLogsForTag("CordovaWebView");
        // the datagram is long: the web view's URL is printed shortened, by print
        app.quiet = true;
        app.show(mist);
        app.quiet = false;
        // Only the last CordovaWebView log line is read. If it is not a javascript call, the list
        // stays empty and print fails on get(0).
        Matcher call = Pattern.compile("loadUrl javascript:(\\w+)\\((.*)\\);").matcher(urls.get(urls.size() - 1).msg);
        List<String> callback = new ArrayList<String>();
        if (call.matches()) {
            callback.add(call.group(1));
            // Only single-quoted arguments are taken, each up to its next quote.
            for (Matcher arg = Pattern.compile("'([^']*)'").matcher(call.group(2)); arg.find();) {
                callback.add(arg.group(1));
            }
        }
        return callback;
    }

    private static void print(AppDriver app, List<String> callback) throws Exception {
        // Item 1 is the datagram. The rest are the callback's other arguments.
        app.print("web view javascript:" + callback.get(0) + "(datagram of " + callback.get(1).length() + " chars, "
                + callback.subList(2, callback.size()) + ")");
        for (Map.Entry<String, String> field : open(callback.get(1)).entrySet()) {
            app.print("  datagram " + field.getKey() + " = " + field.getValue());
        }
    }

    /**
     * Opens a BJCAROOT datagram as its receiver does: the server key decrypts EncKey, which decrypts
     * EncData. Gives SignTID, EncCertSN and each Context of the data; an image is given by its size.
     */
    public static Map<String, String> open(String datagram) throws Exception {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("SignTID", tag(datagram, "SignTID"));
        fields.put("EncCertSN", tag(datagram, "EncCertSN"));
        // Strips the PEM header and footer lines and all whitespace, leaving the base64 of the
        // PKCS#8 key.
        String pem = new String(Files.readAllBytes(SERVER_KEY.toPath()), "US-ASCII").replaceAll("-----[A-Z ]+-----|\\s", "");
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(pem, 0))));
        Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        // RSA unwraps EncKey into the DESede key that opens EncData.
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rsa.doFinal(Base64.decode(tag(datagram, "EncKey"), 0)), "DESede"));
        String data = new String(des.doFinal(Base64.decode(tag(datagram, "EncData"), 0)), "UTF-8");
        for (Matcher context = Pattern.compile("<Context ID=\"(\\d+)\">(.*?)</Context>").matcher(data); context.find();) {
            String value = context.group(2);
            // Contexts whose IDs start with 2 or 3 hold base64 PNGs and are reported by width and
            // height.
            if (context.group(1).startsWith("2") || context.group(1).startsWith("3")) {
                byte[] png = Base64.decode(value, 0);
                Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
                value = "PNG " + image.getWidth() + "x" + image.getHeight();
            }
            fields.put("Context " + context.group(1), value);
        }
        return fields;
    }

    private static String tag(String xml, String tag) {
        // DOTALL lets base64 that spans several lines match. The lazy group stops at the first
        // closing tag.
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** Clicks a button of the screen; gives the dialog shown last. */
    public static Dialog click(AppDriver app, Activity screen, String id) {
        screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName())).performClick();
        app.idle(50);
        return lastDialog();
    }

    public static Dialog lastDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Null when no dialog has been shown.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** Draws a signature on the pad of the single signature dialog and presses OK. */
    public static void sign(AppDriver app, Dialog single) {
        draw(app, find(single.getWindow().getDecorView(), SignaturePad.class), 100, 100, 600, 300);
        // On the single signature dialog, OK is the first ImageButton.
        press(app, buttons(single).get(0));
    }

    /** Writes a character into each cell from..to-1 of the commitment dialog's grid, five cells to a row. */
    public static void write(AppDriver app, Dialog mass, int from, int to) {
        View grid = find(mass.getWindow().getDecorView(), StrokeCanvasView.class);
        // The grid is five cells wide. For example, a width of 500 gives 100 px cells, and cell 7
        // sits at (200,100) with its stroke running from (225,133) to (275,166).
        int cell = grid.getWidth() / 5;
        for (int i = from; i < to; i++) {
            int x = (i % 5) * cell, y = (i / 5) * cell;
            draw(app, grid, x + cell / 4, y + cell / 3, x + cell * 3 / 4, y + cell * 2 / 3);
        }
    }

    /** OK and Cancel are the last two buttons of the commitment dialog, after its page up and down buttons. */
    public static View ok(Dialog mass) {
        // This relies on collect's tree order: OK is second to last and Cancel is last.
        return buttons(mass).get(buttons(mass).size() - 2);
    }

    public static View cancel(Dialog mass) {
        return buttons(mass).get(buttons(mass).size() - 1);
    }

    /** A stroke from one point to another, as the finger draws it. */
    static void draw(AppDriver app, View pad, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Eight moves are sent 20 ms apart and the up comes at 200 ms. Odd steps sit 10 px lower.
        // From (100,100) to (600,300), step 1 is (162.5,135).
        for (int step = 1; step <= 8; step++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * step / 8, y0 + (y1 - y0) * step / 8 + (step % 2) * 10, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        app.idle(0);
    }

    /** Presses and releases a button as the finger does. */
    public static void press(AppDriver app, View button) {
        long t = SystemClock.uptimeMillis();
        // The press lands at (5,5) inside the button and lasts 50 ms.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        app.idle(50);
    }

    private static List<ImageButton> buttons(Dialog dialog) {
        List<ImageButton> buttons = new ArrayList<ImageButton>();
        collect(dialog.getWindow().getDecorView(), ImageButton.class, buttons);
        return buttons;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        List<T> views = new ArrayList<T>();
        collect(root, type, views);
        // Throws IndexOutOfBoundsException when no view of the type is found.
        return views.get(0);
    }

    /**
     * Depth first, parent before children, so the list follows view-tree order.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> views) {
        if (type.isInstance(view)) {
            views.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, views);
            }
        }
    }

    private static String quote(String text) {
        // Only double quotes are escaped, so BS_DATA becomes a JSON string within the argument.
        return "\"" + text.replace("\"", "\\\"") + "\"";
    }
}
