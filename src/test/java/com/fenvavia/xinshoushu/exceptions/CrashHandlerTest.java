package com.fenvavia.xinshoushu.exceptions;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void theCrashGoesOnToThePreviousDefaultHandler() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] ended = new Throwable[1];
        // The recorder is set as default before the CrashHandler is made.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> ended[0] = e);
        try {
            RuntimeException crash = new RuntimeException("crash");
            new CrashHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, ended[0]);
        } finally {
            // The runner's own handler is put back even if the assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
