/*
 * Builds crash reports from throwables and passes them to ErrorLogger. Caught exceptions arrive
 * through logCaughtException, and uncaught ones through uncaughtException when the throwable chain
 * matches the stack filter. The base class fills each report from the throwable, then its message
 * is set to the title followed by the activity stack. collectPackageInfo records package and
 * device details in inherited fields and installs a CrashHandler as the default uncaught handler,
 * keeping the previous one.
 */
package com.jm.co.shallwead.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jm.co.shallwead.sdk.common.CrashInfo;
import com.jm.co.shallwead.sdk.common.ErrorLogger;
import com.jm.co.shallwead.sdk.report.CrashHandler;
import com.jm.co.shallwead.sdk.util.ObjectVector;

public final class CrashReporter extends CrashHandler {

	private static ObjectVector sActivityStack = new ObjectVector();

	@Override
	public final void uncaughtException(final Thread thread, final Throwable ex) {
		boolean enable = false;

		// With no filter every uncaught exception is reported. Otherwise the throwable and each of
		// its causes are scanned, and the crash is reported only if some frame's text contains the
		// filter string.
		if (mStackFilter == null) {
			enable = true;
		} else {
			for (Throwable e = ex; e != null && !enable; e = e.getCause()) {
				final StackTraceElement[] stack = e.getStackTrace();
				for (final StackTraceElement element : stack) {
					if (element.toString().contains(mStackFilter)) {
						enable = true;
						break;
					}
				}
			}
		}

		if (enable) {
			ErrorLogger.log("UncaughtException", CrashInfo.format(buildReport(ex, "Uncaught Exception!!!")));
		}
	}

	private static String getActivityStack() {
		String res = "";
		if (sActivityStack.size() > 0) {
			final StringBuilder buffer = new StringBuilder();
			// Walks from the last element to the first, so the newest activity is listed first,
			// one local class name per line; an empty stack gives an empty string.
			for (int i = sActivityStack.size()-1; i >= 0; i--) {
				buffer.append(((Activity)sActivityStack.get(i)).getLocalClassName() + "\n");
			}
			res = buffer.toString();
		}
		return res;
	}

	private static CrashInfo buildReport(final Throwable ex, final String title) {
		final CrashInfo report = new CrashInfo();
		{
			fillReport(report, ex);
			// A null or empty title leaves only the activity stack as the message.
			if (title != null && title.length() > 0) {
				report.mExceptionMessage = title + "\n" + getActivityStack();
			} else {
				report.mExceptionMessage = getActivityStack();
			}
		}
		return report;
	}

	public static void logCaughtException(final Throwable ex, final String title) {
		ErrorLogger.log("CaughtException", CrashInfo.format(buildReport(ex, title)));
	}

	public static void collectPackageInfo(final Context c) {
		try {
			final PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			appPackage = pi.packageName;
			appVersion = pi.versionName;
			appVersionCode = pi.versionCode;

			androidVersion = Build.VERSION.RELEASE;
			phoneModel = android.os.Build.MODEL;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package is only logged; the handler is still installed below.
			ErrorLogger.logThrowable(e);
		}

		// Registers a reporter under this class name in the inherited handlers map on each call.
		// The default handler is captured and replaced only while defaultHandler is still null,
		// which is the first call.
		handlers.put(CrashReporter.class.getName(), new CrashReporter());
		if (defaultHandler == null) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		}
	}

	/**
	 * Substring matched against stack frames in uncaughtException; null turns filtering off.
	 */
	private String mStackFilter;

}
