// Stand-in for the ShallWeAd SDK's Logger (what ErrorLogger logs through; AppLogger is one): written from its callers here.
package com.jm.co.shallwead.sdk.common;

public interface Logger {
	public void verbose(String msg);

	public void debug(String msg);

	public void error(String msg);

	public void logThrowable(Throwable e, String sender);

	public void logReport(String class_tag, String content);
}
