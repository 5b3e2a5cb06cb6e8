/*
 * Stand-in for Apache Cordova 2.x (not served by any registry): only the members this app calls.
 * Reads the plugin names from res/xml/config.xml and dispatches the page's exec calls to them.
 */
package org.apache.cordova.api;

import android.content.res.XmlResourceParser;
import android.util.Log;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {

    private final CordovaInterface ctx;
    private final CordovaWebView app;
    private final Map<String, String> classNames = new HashMap<String, String>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    public PluginManager(CordovaWebView app, CordovaInterface ctx) {
        this.app = app;
        this.ctx = ctx;
        loadPlugins();
    }

    private void loadPlugins() {
        int id = ctx.getActivity().getResources().getIdentifier("config", "xml", ctx.getActivity().getPackageName());
        if (id == 0) {
            Log.e("PluginManager", "res/xml/config.xml is missing");
            return;
        }
        XmlResourceParser xml = ctx.getActivity().getResources().getXml(id);
        try {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
                    classNames.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            Log.e("PluginManager", "config.xml cannot be read", e);
        } finally {
            xml.close();
        }
    }

    /** One instance per service, made on its first call. */
    private CordovaPlugin getPlugin(String service) throws ReflectiveOperationException {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && classNames.containsKey(service)) {
            plugin = (CordovaPlugin) Class.forName(classNames.get(service)).getDeclaredConstructor().newInstance();
            plugin.cordova = ctx;
            plugin.webView = app;
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /**
     * Runs the action of the named plugin with the page's JSON argument string; an unknown
     * service, an action the plugin refuses and bad arguments are answered as errors.
     */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        CordovaPlugin plugin;
        try {
            plugin = getPlugin(service);
        } catch (ReflectiveOperationException e) {
            plugin = null;
        }
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            if (!plugin.execute(action, rawArgs, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }
}
