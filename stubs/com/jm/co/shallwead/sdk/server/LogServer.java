// Stand-in for the ShallWeAd log server: receives LogUploader's LogReports on this machine.
package com.jm.co.shallwead.sdk.server;

import com.jm.co.shallwead.sdk.io.DataReader;
import com.jm.co.shallwead.sdk.protocol.ObjectSerializer;
import com.jm.co.shallwead.sdk.report.LogReport;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class LogServer extends Thread implements Closeable {
	private final ServerSocket mSocket = new ServerSocket();
	private final BlockingQueue<LogReport> mReports = new LinkedBlockingQueue<LogReport>();

	// Listens on 127.0.0.1:port until closed
	public LogServer(int port) throws IOException {
		super("LogServer");
		mSocket.setReuseAddress(true);
		mSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		while (!mSocket.isClosed()) {
			try {
				Socket socket = mSocket.accept();
				try {
					socket.setSoTimeout(5000);
					LogReport report = new LogReport();
					ObjectSerializer.deserialize(report, "Call_", new DataReader(socket.getInputStream()));
					mReports.add(report);
				} finally {
					socket.close();
				}
			} catch (Throwable e) {
				// closed, or a report it could not read: on to the next
			}
		}
	}

	// The next report received, or null after timeoutMillis
	public LogReport poll(long timeoutMillis) throws InterruptedException {
		return mReports.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	@Override
	public void close() throws IOException {
		mSocket.close();
	}
}
