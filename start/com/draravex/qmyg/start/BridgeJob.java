package com.draravex.qmyg.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.DatePicker;

import com.draravex.qmyg.MistActivity;
import com.draravex.qmyg.plugins.BaiduPushPlugin;
import com.draravex.qmyg.utils.RUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

/**
 * The page bridge `mist` and the plugins without a screen of their own, called as the page's
 * script calls them; prints what the page gets back and what screen, dialog or intent follows.
 */
public class BridgeJob {

    /**
     * The device state is set before the first bridge call, since later calls read the MAC address
     * and the position from these shadows.
     */
    public static void run(AppDriver app, MistActivity mist) {
        // the device: an SD card, a Wi-Fi card, a position from the location service
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("3c:91:80:12:ab:cd");
        shadowOf((WifiManager) mist.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9087);
        location.setLongitude(116.3975);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) mist.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);

        app.print("bridge openPdf(http://localhost:18089/policy.pdf)");
        app.bridge(mist, "openPdf", "http://localhost:18089/policy.pdf");
        app.print("  started " + describe(app.nextStartedActivity()));
        app.print("bridge openPdf(http://localhost:18089/policy.pdf) again, already in mistpdf");
        app.bridge(mist, "openPdf", "http://localhost:18089/policy.pdf");
        // next() idles first and gives null when nothing was started, which describe prints as
        // "nothing".
        app.print("  started " + describe(next(app)));

        // Each button gets a dialog of its own, because a button may close the one it sits on.
        for (String button : new String[] {"goIndexBtn", "sendBtn", "closeBtn"}) {
            app.print("bridge openHtml(http://localhost:18089/index.html, 首页, HOME), then " + button);
            Dialog dialog = openHtml(app, mist, "HOME");
            dialog.findViewById(RUtil.id(mist, button)).performClick();
            app.idle(20);
            app.print("  dialog showing " + dialog.isShowing());
            app.show(null);
        }
        app.print("bridge openHtml(http://localhost:18089/index.html, 详情, null), then a tap outside");
        Dialog detail = openHtml(app, mist, null);
        // cancel() takes the cancel path, as a tap outside does, not any button's click.
        detail.cancel();
        app.idle(20);
        app.print("  dialog showing " + detail.isShowing());

        app.print("bridge getMac() = " + app.bridge(mist, "getMac"));
        app.print("exec MacAddress.getMacAddress");
        app.exec(mist, "MacAddress", "getMacAddress", "[]");
        app.show(null);

        app.print("bridge startVideo(http://localhost:18089/intro.mp4)");
        app.bridge(mist, "startVideo", "http://localhost:18089/intro.mp4");
        app.print("  started " + describe(next(app)));

        app.print("exec Phone.callphone [\"95511\"]");
        app.exec(mist, "Phone", "callphone", "[\"95511\"]");
        app.print("  started " + describe(next(app)));
        app.show(null);

        app.print("exec BackHome.callBackHome");
        app.exec(mist, "BackHome", "callBackHome", "[]");
        app.print("  started " + describe(next(app)));
        app.show(null);

        app.print("exec CurrentPosition.getCurrentPositon");
        app.exec(mist, "CurrentPosition", "getCurrentPositon", "[]");
        app.show(null);

        app.print("exec DateTimePicker [{mode:datetime, datetime:2024-05-06 07:08:09}], pick 2024-06-01, 设置");
        app.exec(mist, "DateTimePicker", "show", "[{\"mode\":\"datetime\",\"title\":\"选择时间\",\"datetime\":\"2024-05-06 07:08:09\"}]");
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        app.show(null);
        ((DatePicker) picker.findViewById(RUtil.id(mist, "datepicker"))).updateDate(2024, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle(20);
        app.show(null);
        for (String mode : new String[] {"date", "time"}) {
            app.print("exec DateTimePicker [{mode:" + mode + ", datetime:2024-05-06 07:08:09}], OK");
            app.exec(mist, "DateTimePicker", "show", "[{\"mode\":\"" + mode + "\",\"title\":\"选择时间\",\"datetime\":\"2024-05-06 07:08:09\"}]");
            picker = (AlertDialog) ShadowDialog.getLatestDialog();
            app.show(null);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.idle(20);
            app.show(null);
        }

        app.print("exec SelectWidget.show [\"选择城市\",0,[\"北京\",\"上海\",\"广州\"]], pick 广州");
        app.exec(mist, "SelectWidget", "show", "[\"选择城市\",0,[\"北京\",\"上海\",\"广州\"]]");
        AlertDialog select = (AlertDialog) ShadowDialog.getLatestDialog();
        app.show(null);
        app.print("  choices " + Arrays.toString(shadowOf(select).getItems()));
        // Index 2 is the third choice, 广州.
        shadowOf(select).clickOnItem(2);
        app.idle(20);
        app.show(null);

        // The flag is read before setFinished, so the line shows its value before and after the
        // call.
        boolean ready = BaiduPushPlugin.webviewReady;
        app.bridge(mist, "setFinished");
        app.print("bridge setFinished(); page ready " + ready + " -> " + BaiduPushPlugin.webviewReady);
        app.print("exec BaiduPush.webviewReady");
        app.exec(mist, "BaiduPush", "webviewReady", "[]");
        app.show(null);

        app.print("exec BackHome.goHome (an action it does not know)");
        app.exec(mist, "BackHome", "goHome", "[]");
        app.print("  started " + describe(next(app)));
        app.show(null);
    }

    private static Dialog openHtml(AppDriver app, MistActivity mist, String flag) {
        // A null flag gives the title 详情 and any other flag gives 首页. The flag itself is passed on
        // as given, null included.
        app.bridge(mist, "openHtml", "http://localhost:18089/index.html", flag == null ? "详情" : "首页", flag);
        app.idle(20);
        Dialog dialog = ShadowDialog.getLatestDialog();
        app.show(null);
        // The dialog's web view shows whether the dialog loaded the URL that was asked for.
        app.print("  dialog web view " + shadowOf((WebView) dialog.findViewById(RUtil.id(mist, "dialog_wv"))).getLastLoadedUrl());
        return dialog;
    }

    /** The intent the app started since the last look, or null. */
    private static Intent next(AppDriver app) {
        // Idles first, so a start posted to the looper is already in the list when it is read.
        app.idle(20);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String describe(Intent intent) {
        if (intent == null) {
            return "nothing";
        }
        // Each part is appended only when it is set. An intent with only an action prints just the
        // action, and a null action prints "null".
        return intent.getAction() + (intent.getCategories() == null ? "" : " " + intent.getCategories())
                + (intent.getData() == null ? "" : " " + intent.getData()) + (intent.getType() == null ? "" : " " + intent.getType());
    }
}
