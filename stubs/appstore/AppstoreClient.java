/*
 * Stand-in for the company app store's side of the entry into the app (another app, not
 * available here): it encrypts {params:{userid,sessionToken,...}} with WelretorTools, binds the
 * app's IObvaNexAppService by its action and package and hands it the code through obvaNexApps.
 */
package appstore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.obvanex.i09.IObvaNexAppService;
import com.welretor.tools.WelretorTools;

import org.json.JSONObject;

public class AppstoreClient {

    /** The action that the app's ObvaNexService answers to. */
    public static final String ACTION = "com.obvanex.i09.IObvaNexAppService";

    /** The app the store opens. */
    public static final String APP = "com.draravex.qmyg";

    /** The key that ObvaNexService decrypts the code with. */
    static final String ENTRY_KEY = "SECRET_KEY_PLACEHOLDER";

    /** The code the store hands over for the user's params. */
    public static String code(JSONObject params) throws Exception {
        return WelretorTools.encrypt(new JSONObject().put("params", params).toString(), ENTRY_KEY);
    }

    /** Binds the app's service and hands it the code, as the store does when the user opens the app. */
    public static void open(Context context, final String code) {
        context.bindService(new Intent(ACTION).setPackage(APP), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                try {
                    IObvaNexAppService.Stub.asInterface(binder).obvaNexApps(code);
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
