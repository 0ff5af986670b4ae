/*
 * Holds the SDK's process-wide state: the app's context provider, a Handler on the main looper,
 * and the server hosts and port kept in SdkBase fields. initialize has to run before the helpers
 * here are used, since they dereference the provider without a null check. It also sets up
 * logging, structure registration, crash reporting and the message type table, in that order.
 */
package com.jm.co.shallwead.sdk.core;

import android.content.Context;
import android.os.Handler;

import com.jm.co.shallwead.sdk.common.ErrorLogger;
import com.jm.co.shallwead.sdk.common.SdkBase;
import com.jm.co.shallwead.sdk.protocol.MessageType;
import com.jm.co.shallwead.sdk.structure.StructureRegistrar;
import com.cyrelix.lib.core.structure.JMStructure;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class SdkContext extends SdkBase {
	
	private static ContextProvider sApp = null;
	private static Handler sMainHandler = null;
	
	public static ContextProvider getApp() {
		return sApp;
	}
	
	public static Handler getMainHandler() {
		return sMainHandler;
	}
	
	public static void initialize(
			ContextProvider app, 
			String primaryHost, 
			String secondaryHost, 
			int port, MessageType[] messageTypes, 
			String loggingTag, 
			boolean enableLogging) {
		
		registerComponent(app.getClass().getName());
		registerComponent(app.getClass().getName());
		
		sApp = app;
		// The Handler is bound to the main looper, so work posted to it runs on the UI thread.
		sMainHandler = new Handler(sApp.getContext().getMainLooper());
		
		// Logging is set up before crash reporting, so errors from collectPackageInfo go through
		// the AppLogger just installed.
		ErrorLogger.setup(loggingTag, enableLogging, new AppLogger());
		JMStructure.setHandler(new StructureRegistrar());
		CrashReporter.collectPackageInfo(app.getContext());
		
		// Stored in SdkBase fields that NetworkUtils reads on each send.
		SdkContext.primaryHost = primaryHost;
		SdkContext.secondaryHost = secondaryHost;
		SdkContext.port = port;
		
		MessageType.registerTypes(messageTypes);
	}
	
	/**
	 * Opens a file in the app's private internal storage; a missing file surfaces as the original
	 * FileNotFoundException, thrown unchecked, so callers can still catch it by type.
	 */
	public static FileInputStream openInternalInput(final String filename) {
		try {
			return sApp.getContext().openFileInput(filename);
		} catch (FileNotFoundException e) {
			throw SdkContext.<RuntimeException>rethrowUnchecked(e);
		}
	}
	
	public static FileOutputStream openInternalOutput(final String filename) {
		try {
			// MODE_PRIVATE replaces any existing file of that name rather than appending to it.
			return sApp.getContext().openFileOutput(filename, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			throw SdkContext.<RuntimeException>rethrowUnchecked(e);
		}
	}
	
	public static boolean deleteInternalFile(final String filename) {
		return sApp.getContext().deleteFile(filename);
	}
	
	// Passes a checked exception on to the caller without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the checked exception is thrown unchanged; the
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
	
}
