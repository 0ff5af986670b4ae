// Stand-in for the ShallWeAd SDK's ErrorLogger (its logging front, set up by SdkContext): written from its callers here.
package com.jm.co.shallwead.sdk.common;

public final class ErrorLogger {
	private static String sTag = "";
	private static boolean sEnabled = false;
	private static Logger sLogger = null;

	public static void setup(String tag, boolean enabled, Logger logger) {
		sTag = tag;
		sEnabled = enabled;
		sLogger = logger;
	}

	public static String getTag() {
		return sTag;
	}

	public static boolean isEnabled() {
		return sEnabled;
	}

	// A report for the log server
	public static void log(String tag, String content) {
		if (sLogger != null) sLogger.logReport(tag, content);
	}

	public static void logThrowable(Throwable e) {
		logThrowable(e, null);
	}

	public static void logThrowable(Throwable e, String sender) {
		if (sLogger != null) sLogger.logThrowable(e, sender);
	}

	public static void logException(Throwable e) {
		logThrowable(e);
	}

	public static void logError(Throwable e) {
		logThrowable(e);
	}

	public static void logError(String msg) {
		error(msg);
	}

	public static void error(String msg) {
		if (sEnabled && sLogger != null) sLogger.error(msg);
	}

	public static void info(String msg) {
		if (sEnabled && sLogger != null) sLogger.debug(msg);
	}
}
