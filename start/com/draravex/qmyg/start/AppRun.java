package com.draravex.qmyg.start;

import android.content.Intent;

import backend.BackendServer;

import com.draravex.qmyg.MistActivity;
import com.draravex.qmyg.StartActivity;
import com.draravex.qmyg.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The app's start under Robolectric, its host here: the backend stand-in serves, StartActivity
 * shows the splash, checks the network and the update, and the app goes on to MistActivity.
 * Run by AppStart; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    /** The params that an earlier app-store entry left in the preferences. */
    static final String PARAM = "{\"sxUserId\":\"sx1001\",\"userid\":\"u1001\",\"sessionToken\":\"tok-1001\","
            + "\"zhiCorpCode\":\"ZC01\",\"policyId\":42}";

    @Test
    public void run() throws Exception {
        // Serves the data under stubs/backend/data for the whole run.
        BackendServer backend = BackendServer.start(new File("stubs/backend/data"));
        try {
            AppDriver app = new AppDriver();
            // The params are saved before StartActivity starts so that it finds them.
            Utils.saveString(RuntimeEnvironment.getApplication(), "param", PARAM);
            app.show(app.launch(StartActivity.class, new Intent()));
            MistActivity mist = app.follow(MistActivity.class);
            // The first backend log shows the start has reached MistActivity.
            app.waitFor("the stepin log", () -> !backend.logs().isEmpty());
            app.print("backend log " + backend.logs());
            app.show(mist);
            // The jobs run in this order on the same driver and MistActivity.
            UpdateJob.run(app);
            PushJob.run(app, mist);
            ViewsJob.run(app);
            ScreensJob.run(app, mist);
            BridgeJob.run(app, mist);
            MamJob.run(app, mist, backend);
            SignJob.run(app, mist);
        } finally {
            // The backend is stopped even when a job fails.
            backend.stop();
        }
    }
}
