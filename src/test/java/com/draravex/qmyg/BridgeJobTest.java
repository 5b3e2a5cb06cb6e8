package com.draravex.qmyg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;
import android.widget.DatePicker;

import backend.BackendServer;

import com.draravex.qmyg.plugins.BaiduPushPlugin;
import com.draravex.qmyg.start.AppDriver;
import com.draravex.qmyg.utils.RUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BridgeJobTest {

    private final AppDriver app = new AppDriver();
    private MistActivity mist;

    @Before
    public void launchMist() {
        // openPdf stores files under external storage, so it is mounted before launch. One test
        // switches it to removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mist = app.launch(MistActivity.class, new Intent());
    }

    private String pageGot() {
        // Bridge answers reach the page as javascript: URLs, so the last loaded URL is the
        // callback.
        return shadowOf(mist.appView).getLastLoadedUrl();
    }

    private Intent started() {
        // Takes the intent off the queue. It is null when no activity was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void openPdfDownloadsIntoMistpdfAndOpensIt() throws Exception {
        File data = new File("stubs/backend/data");
        BackendServer backend = BackendServer.start(data);
        try {
            app.bridge(mist, "openPdf", "http://localhost:18089/policy.pdf");
            Intent intent = app.nextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("application/pdf", intent.getType());
            File pdf = new File(Environment.getExternalStorageDirectory(), "mistpdf/policy.pdf");
            assertEquals(Uri.fromFile(pdf), intent.getData());
            // The saved file must match the served bytes exactly.
            assertArrayEquals(Files.readAllBytes(new File(data, "policy.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
        } finally {
            backend.stop();
        }
    }

    /**
     * Places a file under mistpdf/ matching the URL's file name. The tests using it start no
     * backend, so any download attempt would fail.
     */
    private File keptPdf() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "mistpdf/kept.pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes("UTF-8"));
        return pdf;
    }

    @Test
    public void aPdfAlreadyInMistpdfOpensWithoutDownload() throws Exception {
        File pdf = keptPdf();
        app.bridge(mist, "openPdf", "http://localhost:18089/kept.pdf");
        assertEquals(Uri.fromFile(pdf), started().getData());
    }

    @Test
    public void withoutExternalStorageNoPdfOpens() throws Exception {
        keptPdf();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        app.bridge(mist, "openPdf", "http://localhost:18089/kept.pdf");
        // Gives any background work time to start an activity before asserting that none did.
        app.idle(50);
        assertNull(started());
    }

    @Test
    public void openHtmlButtonsCallThePageAndClose() {
        // closeBtn calls sendPolicy too, the same as sendBtn.
        String[][] buttons = {{"goIndexBtn", "javascript:goToIndex()"}, {"sendBtn", "javascript:sendPolicy()"},
                {"closeBtn", "javascript:sendPolicy()"}};
        for (String[] button : buttons) {
            // Each pass opens a new dialog. The "HOME" argument shows the home button, and null at
            // the end of the test hides it.
            app.bridge(mist, "openHtml", "http://localhost:18089/index.html", "首页", "HOME");
            app.idle(20);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(RUtil.id(mist, button[0])).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(button[1], pageGot());
        }
        app.bridge(mist, "openHtml", "http://localhost:18089/index.html", "详情", null);
        app.idle(20);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(RUtil.id(mist, "goIndexBtn")).getVisibility());
    }

    @Test
    public void getMacAndMacAddressGiveTheWifiMac() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("3c:91:80:12:ab:cd");
        shadowOf((WifiManager) mist.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("3c:91:80:12:ab:cd", app.bridge(mist, "getMac"));
        // exec invokes a Cordova plugin by service and action. The callback id is the service and
        // action joined, and the arguments are a JSON array.
        app.exec(mist, "MacAddress", "getMacAddress", "[]");
        assertEquals("javascript:cordova.callbackFromNative('MacAddressgetMacAddress',true,1,[\"3c:91:80:12:ab:cd\"],false);", pageGot());
    }

    @Test
    public void startVideoViewsTheVideo() {
        app.bridge(mist, "startVideo", "http://localhost:18089/intro.mp4");
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        assertEquals("http://localhost:18089/intro.mp4", intent.getDataString());
    }

    @Test
    public void phoneCallsTheNumber() {
        app.exec(mist, "Phone", "callphone", "[\"95511\"]");
        Intent intent = started();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:95511", intent.getDataString());
        assertEquals("javascript:cordova.callbackFromNative('Phonecallphone',true,1,[null],false);", pageGot());
    }

    @Test
    public void backHomeShowsTheHomeScreen() {
        app.exec(mist, "BackHome", "callBackHome", "[]");
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
        assertEquals("javascript:cordova.callbackFromNative('BackHomecallBackHome',true,1,[null],false);", pageGot());
    }

    @Test
    public void currentPositionGivesTheLastLocation() {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(31.2304);
        location.setLongitude(121.4737);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) mist.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Lets the simulated location be delivered before the plugin reads the last known one.
        app.idle(20);
        app.exec(mist, "CurrentPosition", "getCurrentPositon", "[]");
        assertEquals("javascript:cordova.callbackFromNative('CurrentPositiongetCurrentPositon',true,1,"
                + "[{\"latitude\":31.2304,\"longitude\":121.4737}],false);", pageGot());
    }

    @Test
    public void dateTimePickerGivesThePickedDateTime() {
        app.exec(mist, "DateTimePicker", "show", "[{\"mode\":\"datetime\",\"title\":\"选择时间\",\"datetime\":\"2024-05-06 07:08:09\"}]");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(RUtil.id(mist, "datepicker"))).updateDate(2024, 5, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle(20);
        assertEquals("javascript:cordova.callbackFromNative('DateTimePickershow',true,1,[\"2024-06-01 07:08:09\"],false);", pageGot());
    }

    @Test
    public void selectWidgetGivesThePickedIndex() {
        app.exec(mist, "SelectWidget", "show", "[\"选择城市\",0,[\"北京\",\"上海\",\"广州\"]]");
        // The page receives the item's zero-based index (2), not its text.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        app.idle(20);
        assertEquals("javascript:cordova.callbackFromNative('SelectWidgetshow',true,1,[2],false);", pageGot());
    }

    @Test
    public void setFinishedAndWebviewReadyMarkThePageReady() {
        // webviewReady is static, so it is cleared before each path to show that path sets it.
        BaiduPushPlugin.webviewReady = false;
        app.bridge(mist, "setFinished");
        assertTrue(BaiduPushPlugin.webviewReady);
        BaiduPushPlugin.webviewReady = false;
        app.exec(mist, "BaiduPush", "webviewReady", "[]");
        assertTrue(BaiduPushPlugin.webviewReady);
        assertEquals("javascript:cordova.callbackFromNative('BaiduPushwebviewReady',true,1,[null],false);", pageGot());
    }

    @Test
    public void onlyTheAppsSiteGetsTheBridge() {
        // Every method on the "mist" object must carry @JavascriptInterface; from API 17 the page
        // can call only annotated methods.
        for (Method method : shadowOf(mist.appView).getJavascriptInterface("mist").getClass().getDeclaredMethods()) {
            assertTrue(method.getName(), method.isAnnotationPresent(JavascriptInterface.class));
        }
        WebViewClient client = shadowOf(mist.appView).getWebViewClient();
        // A URL on the app's site stays in the web view and starts nothing. Any other site is
        // handed to a started activity.
        assertFalse(client.shouldOverrideUrlLoading(mist.appView, "http://localhost:18089/detail.html?id=1"));
        assertNull(started());
        assertTrue(client.shouldOverrideUrlLoading(mist.appView, "http://other.example/page.html"));
        assertEquals("http://other.example/page.html", started().getDataString());
    }
}
