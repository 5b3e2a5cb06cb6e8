/*
 * Builds a plain-text crash report from the throwable and its direct cause, then hands the
 * throwable on to the previous handler. The handler to chain to is captured in a field
 * initializer, so the object must be constructed before it is installed as the default handler.
 * The callback field is kept only through its private accessors.
 */
package com.fenvavia.xinshoushu.exceptions;

import android.os.Environment;

import com.fenvavia.xinshoushu.doodle.CrashCallback;
import com.fenvavia.xinshoushu.storage.BusinessSessionStore;

/**
 * Writes the message and stack trace of an uncaught throwable to lastCrash.txt under external
 * storage/AnySign, then hands it on to the default handler that was set before this one.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler{
	private CrashCallback callback;
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	private static final String LAST_CRASH_PATH = Environment.getExternalStorageDirectory()+"/AnySign/lastCrash.txt" ;

	private CrashCallback getCallback() {
		return callback;
	}
	private void setCallback(CrashCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		// The report has the message, one "at:" line per stack frame, then "Caused by:" with the
		// cause's message and frames; deeper causes are not included.
		String crashLog = "";
		crashLog += e.getMessage();
		for (int i = 0, j = e.getStackTrace().length; i < j; i++) {
			StackTraceElement element = e.getStackTrace()[i];
			crashLog += "at:" + element.getClassName() + "."
					+ element.getMethodName() + "("
					+ element.getFileName() + ":"
					+ element.getLineNumber() + ")\n";
		}
		crashLog += "Caused by:";
		if (e.getCause() != null) {
			crashLog += e.getCause().getMessage() + "\n";
			for (int i = 0, j = e.getCause().getStackTrace().length; i < j; i++) {
				StackTraceElement element = e.getCause().getStackTrace()[i];
				crashLog += "at:" + element.getClassName() + "."
						+ element.getMethodName() + "("
						+ element.getFileName() + ":"
						+ element.getLineNumber() + ")\n";
			}
		} else {
			// When there is no cause, this fixed text follows "Caused by:" whatever the
			// throwable's type.
			crashLog += "null pointer exception";
		}
		byte[] toWrite = crashLog.getBytes();
		BusinessSessionStore.writeFile(toWrite, LAST_CRASH_PATH);
		
		// Runs after the file write, so the report is saved before the default handler acts.
		if (defaultHandler != null)
			defaultHandler.uncaughtException(t, e);
	}
}
