package com.draravex.qmyg.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.draravex.qmyg.MistActivity;
import com.draravex.qmyg.NotifySignActivity;
import com.draravex.qmyg.PolicySignActivity;
import com.fenvavia.xinshoushu.doodle.SignaturePad;
import com.fenvavia.xinshoushu.doodle.StrokeCanvasView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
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
 * The page's signatures (plugin Signature): notifySign signs the notice in NotifySignActivity,
 * singleSign copies the commitment by hand and signs in PolicySignActivity. Strokes are fed to the
 * pads as touches; the datagram that reaches the page is opened with the backend stand-in's key.
 */
public class SignJob {

    /** The key of the SERVER_CERT in the app's XSS.data, kept with the backend stand-in's data. */
    static final File SERVER_KEY = new File("stubs/backend/data/sign/server_key.pem");

    static final String NAME = "张三";
    static final String CARD = "110101199001011234";
    static final String BS_DATA = "{\"policyNo\":\"P2024001\",\"premium\":\"1200.00\"}";

    public static void run(AppDriver app, MistActivity mist) throws Exception {
        notifySign(app, mist);
        singleSign(app, mist);
    }

    /** notifySign: Handle without a signature does nothing; then sign and hand the datagram to the page. */
    static String notifySign(AppDriver app, MistActivity mist) throws Exception {
        app.exec(mist, "Signature", "notifySign", "[{\"name\":\"" + NAME + "\",\"card\":\"" + CARD
                + "\",\"bsData\":" + quote(BS_DATA) + ",\"tid\":\"3002\",\"callback\":\"onNotifySigned\"}]");
        NotifySignActivity notify = app.follow(NotifySignActivity.class);
        app.show(notify);
        click(app, notify, "Handle");
        app.print("Handle without a signature: toast " + ShadowToast.getTextOfLatestToast()
                + ", finishing " + notify.isFinishing());
        click(app, notify, "NotifySign");
        Dialog pad = latestDialog();
        app.show(null);
        draw(app, find(pad.getWindow().getDecorView(), SignaturePad.class), 100, 100, 600, 300);
        press(app, buttons(pad.getWindow().getDecorView()).get(0));
        app.print("signed: pad " + (pad.isShowing() ? "open" : "closed"));
        click(app, notify, "Handle");
        return returnToPage(app, mist, notify);
    }

    /** singleSign: submit with the commitment unfinished returns nothing; then copy every character and submit. */
    static String singleSign(AppDriver app, MistActivity mist) throws Exception {
        app.exec(mist, "Signature", "singleSign", "[{\"name\":\"" + NAME + "\",\"card\":\"" + CARD
                + "\",\"bsData\":" + quote(BS_DATA) + ",\"callback\":\"onPolicySigned\"}]");
        PolicySignActivity policy = app.follow(PolicySignActivity.class);
        app.show(policy);
        click(app, policy, "TwentyButton");
        Dialog single = latestDialog();
        draw(app, find(single.getWindow().getDecorView(), SignaturePad.class), 100, 100, 600, 300);
        press(app, buttons(single.getWindow().getDecorView()).get(0));

        click(app, policy, "ThirrtyButton");
        Dialog mass = latestDialog();
        app.show(null);
        StrokeCanvasView grid = find(mass.getWindow().getDecorView(), StrokeCanvasView.class);
        writeCells(app, grid, 0, 3);
        press(app, okOf(mass));
        app.print("OK after 3 characters: dialog " + (mass.isShowing() ? "open" : "closed"));
        press(app, cancelOf(mass));
        app.print("Cancel: dialog " + (mass.isShowing() ? "open" : "closed"));
        click(app, policy, "submit");
        app.print("submit with the commitment unfinished: toast " + ShadowToast.getTextOfLatestToast()
                + ", finishing " + policy.isFinishing());

        click(app, policy, "ThirrtyButton");
        mass = latestDialog();
        grid = find(mass.getWindow().getDecorView(), StrokeCanvasView.class);
        int count = "经保险人明确说明，本人已完全理解了责任免除、免赔规定等免除保险人责任的条款".length();
        writeCells(app, grid, 0, count);
        press(app, okOf(mass));
        app.print("OK after all " + count + " characters: dialog " + (mass.isShowing() ? "open" : "closed"));
        click(app, policy, "submit");
        return returnToPage(app, mist, policy);
    }

    /** Hands the finished screen's result to the page's plugin and prints the callback with the opened datagram. */
    static String returnToPage(AppDriver app, MistActivity mist, Activity screen) throws Exception {
        app.waitFor("the screen to finish", screen::isFinishing);
        shadowOf(mist).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        app.idle(50);
        List<ShadowLog.LogItem> urls = ShadowLog.getLogsForTag("CordovaWebView");
        String url = urls.get(urls.size() - 1).msg;
        app.quiet = true;
        app.show(mist);
        app.quiet = false;
        Matcher call = Pattern.compile("loadUrl javascript:(\\w+)\\('([^']*)'(.*)\\);").matcher(url);
        if (!call.matches()) {
            app.print("web view " + url);
            return url;
        }
        app.print("web view javascript:" + call.group(1) + "(datagram of " + call.group(2).length() + " chars" + call.group(3) + ")");
        for (Map.Entry<String, String> field : open(call.group(2)).entrySet()) {
            app.print("  datagram " + field.getKey() + " = " + field.getValue());
        }
        return url;
    }

    /**
     * Opens a BJCAROOT datagram as its receiver does: the server key decrypts EncKey, which decrypts
     * EncData. Gives the plain fields and each Context of the data; an image is given by its size.
     */
    public static Map<String, String> open(String datagram) throws Exception {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String tag : new String[] { "SignTID", "EncCertSN" }) {
            fields.put(tag, tag(datagram, tag));
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, serverKey());
        byte[] key = rsa.doFinal(Base64.decode(tag(datagram, "EncKey"), Base64.DEFAULT));
        Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        String data = new String(des.doFinal(Base64.decode(tag(datagram, "EncData"), Base64.DEFAULT)), "UTF-8");
        Matcher context = Pattern.compile("<Context ID=\"(\\d+)\">(.*?)</Context>").matcher(data);
        while (context.find()) {
            String value = context.group(2);
            if (Integer.parseInt(context.group(1)) >= 20 && Integer.parseInt(context.group(1)) <= 39) {
                byte[] png = Base64.decode(value, Base64.DEFAULT);
                Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
                value = "PNG " + image.getWidth() + "x" + image.getHeight();
            }
            fields.put("Context " + context.group(1), value);
        }
        return fields;
    }

    private static PrivateKey serverKey() throws Exception {
        String pem = new String(Files.readAllBytes(SERVER_KEY.toPath()), "US-ASCII")
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)));
    }

    private static String tag(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** Writes a character into each cell from..to of the commitment grid (five to a row). */
    static void writeCells(AppDriver app, View grid, int from, int to) {
        int cell = grid.getWidth() / 5;
        for (int i = from; i < to; i++) {
            int x = (i % 5) * cell, y = (i / 5) * cell;
            draw(app, grid, x + cell / 4, y + cell / 3, x + cell * 3 / 4, y + cell * 2 / 3);
        }
    }

    /** A stroke from one point to another, as the finger draws it. */
    static void draw(AppDriver app, View pad, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int step = 1; step <= 8; step++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * step / 8, y0 + (y1 - y0) * step / 8 + (step % 2) * 10, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        app.idle(0);
    }

    /** Presses and releases a button as the finger does. */
    static void press(AppDriver app, View button) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        app.idle(50);
    }

    static void click(AppDriver app, Activity screen, String id) {
        screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName())).performClick();
        app.idle(50);
    }

    static Dialog latestDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.get(shown.size() - 1);
    }

    /** OK and Cancel are the last two buttons of the commitment dialog, after the page up and down buttons. */
    static View okOf(Dialog mass) {
        List<ImageButton> buttons = buttons(mass.getWindow().getDecorView());
        return buttons.get(buttons.size() - 2);
    }

    static View cancelOf(Dialog mass) {
        List<ImageButton> buttons = buttons(mass.getWindow().getDecorView());
        return buttons.get(buttons.size() - 1);
    }

    static List<ImageButton> buttons(View root) {
        List<ImageButton> buttons = new ArrayList<ImageButton>();
        collect(root, ImageButton.class, buttons);
        return buttons;
    }

    static <T extends View> T find(View root, Class<T> type) {
        List<T> views = new ArrayList<T>();
        collect(root, type, views);
        return views.get(0);
    }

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
        return "\"" + text.replace("\"", "\\\"") + "\"";
    }
}
