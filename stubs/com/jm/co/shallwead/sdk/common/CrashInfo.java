// Stand-in for the ShallWeAd SDK's CrashInfo (one crash report and its text): written from its callers here.
package com.jm.co.shallwead.sdk.common;

import com.jm.co.shallwead.sdk.util.DateTime;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashInfo {
	public String mAppPackage = "";
	public String mAppVersion = "";
	public int mAppVersionCode = -1;
	public String mPhoneModel = "";
	public String mAndroidVersion = "";
	public String mStackTrace = "";
	public String mExceptionMessage = "";
	public DateTime mExceptionTime = new DateTime();

	public static String getStackTraceString(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	public static String format(Throwable t) {
		return getStackTraceString(t);
	}

	public static String format(CrashInfo crash) {
		return "Time: " + crash.mExceptionTime.formatDateTime() + "\n"
				+ "Package: " + crash.mAppPackage + " " + crash.mAppVersion + " (" + crash.mAppVersionCode + ")\n"
				+ "Model: " + crash.mPhoneModel + ", Android " + crash.mAndroidVersion + "\n"
				+ "Message: " + crash.mExceptionMessage + "\n"
				+ "Stack: " + crash.mStackTrace;
	}
}
