/*
 * Implements the SDK Logger interface on top of android.util.Log, writing every message under the
 * ErrorLogger tag. Debug lines get a prefix naming the calling class, method and line. Throwables
 * are printed only when logging is enabled, but they are always forwarded to CrashReporter. Report
 * entries are wrapped in a ReportConfig and handed to LogUploader, which sends them on its own
 * thread.
 */
package com.jm.co.shallwead.sdk.core;

import android.util.Log;

import com.jm.co.shallwead.sdk.common.CrashInfo;
import com.jm.co.shallwead.sdk.common.ErrorLogger;
import com.jm.co.shallwead.sdk.common.Logger;
import com.jm.co.shallwead.sdk.report.ReportConfig;

public final class AppLogger implements Logger {

	@Override
	public final void verbose(String msg) {
		Log.v(ErrorLogger.getTag(), msg);
	}

	@Override
	public final void debug(String msg) {
		// Takes frame 4 of the current stack, so the result depends on how many frames sit between
		// the logging call site and here; adding a wrapper layer shifts it. The class is cut to
		// its simple name and the prefix is padded on the right to 40 characters, e.g.
		// "Foo.bar:12", then spaces, then " - msg".
		final String cname = Thread.currentThread().getStackTrace()[4].getClassName();
		Log.d(ErrorLogger.getTag(), 
				String.format("%-40s - %s", 
						String.format("%s.%s:%d", 
								cname.substring(cname.lastIndexOf(".")+1),
								Thread.currentThread().getStackTrace()[4].getMethodName(),
								Thread.currentThread().getStackTrace()[4].getLineNumber()), 
						msg));

	}

	@Override
	public final void error(String msg) {
		Log.e(ErrorLogger.getTag(), msg);
	}

	@Override
	public final void logThrowable(Throwable e, String sender) {
		if (ErrorLogger.isEnabled()) {
			if (sender != null) {
				error(sender);
			}
			error(CrashInfo.format(e));
		}
		// Runs even when logcat output is disabled, so caught exceptions still reach the crash
		// report path.
		CrashReporter.logCaughtException(e, sender);
	}

	@Override
	public final void logReport(String class_tag, String content) {
		// The tag becomes the entry's delimiter and the content its log text; upload returns at
		// once.
		final ReportConfig log_entry = new ReportConfig();
		log_entry.mDelimiter = class_tag;
		log_entry.mLog = content;

		LogUploader.upload(log_entry);
	}

}
