package com.draravex.qmyg.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app (AppRun) under Robolectric and prints what it shows. */
public class AppStart {

    public static void main(String[] args) {
        // Runs AppRun through JUnit and prints each failure's trace.
        Result result = new JUnitCore().run(AppRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[app] stopped: " + failure.getTrace());
        }
        // Exit status 0 on success, 1 otherwise; System.exit also ends threads still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
