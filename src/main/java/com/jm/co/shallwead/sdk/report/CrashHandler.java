/*
 * Handles uncaught exceptions by logging the message and stack trace, then passing the throwable
 * to each handler stored in the shared handlers map, and last to defaultHandler if one is set. The
 * static app and device fields are shared by all instances; they start empty, or -1 for the
 * version code, and fillReport copies them into a CrashInfo together with the stack trace.
 */
package com.jm.co.shallwead.sdk.report;

import com.jm.co.shallwead.sdk.common.CrashInfo;
import com.jm.co.shallwead.sdk.common.ErrorLogger;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	protected static String appPackage = "";
	protected static String appVersion = "";
	protected static int appVersionCode = -1;
	protected static String androidVersion = "";
	protected static String phoneModel = "";
	
	public static Thread.UncaughtExceptionHandler defaultHandler = null;
	/**
	 * Values must be Thread.UncaughtExceptionHandler instances, because uncaughtException casts
	 * each one.
	 */
	protected static Map handlers = Collections.synchronizedMap(new Hashtable());
	
	public CrashHandler(){
	}
	
	public static void fillReport(CrashInfo crash, Throwable t) {
		crash.mAppPackage = appPackage;
        crash.mAppVersion = appVersion;
        crash.mAppVersionCode = appVersionCode;
		crash.mPhoneModel = phoneModel;
		crash.mAndroidVersion = androidVersion;
		crash.mStackTrace = CrashInfo.getStackTraceString(t);
		// The time recorded is when the report is filled, not when the throwable was created.
		crash.mExceptionTime.resetToNow();
    }
	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		ErrorLogger.logError("!!! UncaughtExcetion - " + e.getMessage());
		ErrorLogger.logError(CrashInfo.getStackTraceString(e));

		Set keys= handlers.keySet();
		for(Object key : keys) {
			Thread.UncaughtExceptionHandler h = (Thread.UncaughtExceptionHandler)handlers.get(key);
			h.uncaughtException(t, e);
		}

		// The default handler runs only after every registered handler has returned.
		if(defaultHandler!=null) {
			defaultHandler.uncaughtException(t, e);
		}
	}
}
