package com.fenvavia.xinshoushu.doodle;

/**
 * Kept by CrashHandler for the app to hear about a crash.
 */
public interface CrashCallback {
}
