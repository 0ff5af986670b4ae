/*
 * Device and network helpers that read the app context from SdkContext. They cover screen sizes
 * keyed to orientation, a check for a connected mobile, Wi-Fi or WiMAX network, and a blocking
 * request-reply exchange with the SDK server. sendMessage connects to the primary host, or to the
 * secondary one when the primary name cannot be resolved. It writes the entry's message type and
 * fields, and when the server answers true it reads reply fields back into the same entry.
 */
package com.jm.co.shallwead.sdk.core;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.jm.co.shallwead.sdk.cache.CacheEntry;
import com.jm.co.shallwead.sdk.common.CrashInfo;
import com.jm.co.shallwead.sdk.common.ErrorLogger;
import com.jm.co.shallwead.sdk.common.SdkBase;
import com.jm.co.shallwead.sdk.io.DataReader;
import com.jm.co.shallwead.sdk.io.DataWriter;
import com.jm.co.shallwead.sdk.protocol.MessageType;
import com.jm.co.shallwead.sdk.protocol.ObjectSerializer;

import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class NetworkUtils {

	/**
	 * Returns the display width in portrait and the height otherwise, so the result is the same
	 * physical side of the screen in either orientation. For example, a display reporting 1080 by
	 * 1920 in portrait gives 1080, and after rotation, when it reports 1920 by 1080, it still
	 * gives 1080.
	 */
	public static int getOrientedHeight() {
		final WindowManager wm = (WindowManager)SdkContext.getApp().getContext().getSystemService(Context.WINDOW_SERVICE);  
		Display d = wm.getDefaultDisplay();  
		
		boolean bPortrait = (SdkContext.getApp().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? true : false;
        if (bPortrait) return d.getWidth();
        return d.getHeight();
	}
	
	/**
	 * Mirror of getOrientedHeight: the display height in portrait, its width otherwise.
	 */
	public static int getOrientedWidth() {
		final WindowManager wm = (WindowManager)SdkContext.getApp().getContext().getSystemService(Context.WINDOW_SERVICE);  
		Display d = wm.getDefaultDisplay();  
		
		boolean bPortrait = (SdkContext.getApp().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? true : false;
        if (bPortrait) return d.getHeight();
        return d.getWidth();
	}
	
	private static boolean isNetworkTypeAvailable( ConnectivityManager cm, int aNetworkType )
	{
		NetworkInfo ni = cm.getNetworkInfo(aNetworkType);
		// A network type counts only when it exists on the device and is both available and
		// connected.
		return ( ni != null && ni.isAvailable() && ni.isConnected() );
	}
	
	public static boolean isNetworkAvailable()
	{
		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager)SdkContext.getApp().getContext().getSystemService( Context.CONNECTIVITY_SERVICE );

		// Without a connectivity service the answer is false.
		if ( cm == null )
		{
			return result;
		}

		// Types are tried in the order mobile, Wi-Fi, then WiMAX, and WiMAX only on API level 9 or
		// later; the first one connected decides.
		if ( isNetworkTypeAvailable( cm, ConnectivityManager.TYPE_MOBILE ) )
		{
			result = true;
		}
		else if ( isNetworkTypeAvailable( cm, ConnectivityManager.TYPE_WIFI ) )
		{
			result = true;
		}
		else if ( Build.VERSION.SDK_INT >= 9 && isNetworkTypeAvailable( cm, ConnectivityManager.TYPE_WIMAX ) ) // TYPE_WIMAX 대응
		{
			result = true;
		}
		else
		{
			result = false;
		}

		return result;
	}
	
	public static boolean sendMessage(CacheEntry entry, int timeout) {
		return NetworkUtils.sendMessageOverSocket(entry, timeout);
	}
	
	private static boolean sendMessageOverSocket(CacheEntry entry, int timeout) {
		boolean result = false;
		Socket socket = null;
		try {
			socket = new Socket();
			// Only a failure to resolve the primary host name falls back to the secondary. A
			// timeout or refused connection on the primary goes to the outer handlers, and the
			// method returns false.
			try {
				//Normal fashion : Primary -> Secondary
				socket.connect(new InetSocketAddress(InetAddress.getByName(SdkBase.getPrimaryHost()), SdkBase.getPort()), timeout);
			} catch (UnknownHostException exception) {
				//Primary -> Secondary
				socket.connect(new InetSocketAddress(InetAddress.getByName(SdkBase.getSecondaryHost()), SdkBase.getPort()), timeout);
			}
			
			// The same timeout in milliseconds bounds the connect and each later read.
			socket.setSoTimeout(timeout);
			final DataWriter output = new DataWriter(socket.getOutputStream());
			{
				// The message type derived from the entry's class is written before the fields, so
				// the server can tell which structure follows.
				output.writeObject(MessageType.fromClass(entry.getClass()));
				ObjectSerializer.serialize(entry, output);
				output.out.flush();
			}
			final DataReader input = new DataReader(socket.getInputStream());
			{
				// A leading false means no reply data. True means fields prefixed "Reply_" follow;
				// they are deserialized into the entry between startReply and endReply.
				if (input.input.readBoolean()){
					CacheEntry.startReply();
					{
						ObjectSerializer.deserialize(entry, "Reply_", input);
					}
					CacheEntry.endReply();
				}
				socket.close();
			}
			// True means the exchange completed, whether or not reply data came back; every caught
			// failure leaves it false.
			result = true;
		} catch (SocketTimeoutException e) {
			ErrorLogger.info("*** Interrupted via SocketException");
			ErrorLogger.info(CrashInfo.format(e));
		} catch (SocketException se) {
			ErrorLogger.info("*** Interrupted via SocketException");
			ErrorLogger.info(CrashInfo.format(se));
		} catch (InterruptedIOException iex) {
			ErrorLogger.info("*** Interrupted via InterruptedIOException");
			ErrorLogger.info(CrashInfo.format(iex));
		} catch (IllegalArgumentException iae) {
			ErrorLogger.info("*** Interrupted via IllegalArgumentException "+iae.getMessage());
			ErrorLogger.info(CrashInfo.format(iae));
		} catch (UnknownHostException uhe) {
			ErrorLogger.info("*** UnknownHostException ");
			ErrorLogger.info(CrashInfo.format(uhe));
		} catch (Throwable e) {
			// Failures other than the network ones above go through logThrowable, which also files
			// a caught-exception report named after the entry's class.
			ErrorLogger.logThrowable(e, entry.getClass().getSimpleName());
		} finally {
			// Close errors are swallowed so that cleanup cannot replace the result.
			try {
				if (socket != null && socket.isConnected()) {
					socket.close();
				}
			} 
			catch (Throwable e) {}
			socket = null;
		}
		return result;
	}
	
	
}
