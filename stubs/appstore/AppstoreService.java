/*
 * Stand-in for the company app store's service (another app, not available here): the
 * ICpicAppstoreService that a child app binds to return to the store. It decrypts each code
 * handed back with the key the app encrypts it with, and keeps what it got.
 */
package appstore;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.returntoappstore.ICpicAppstoreService;
import com.welretor.tools.WelretorTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppstoreService extends Service {

    /** The store's package, where a child app finds this service by its action. */
    public static final String PACKAGE = "com.returntoappstore";

    /** The key that MAMPlugin encrypts the returned code with. */
    static final String RETURN_KEY = "<ENCRYPT_KEY>";

    /** The codes handed back so far, decrypted. */
    public final List<String> returned = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public IBinder onBind(Intent intent) {
        return new ICpicAppstoreService.Stub() {
            @Override
            public void returnAppstore(String encryptCode) throws RemoteException {
                try {
                    returned.add(WelretorTools.decrypt(encryptCode, RETURN_KEY));
                } catch (Exception e) {
                    throw new RemoteException(e.toString());
                }
            }
        };
    }
}
