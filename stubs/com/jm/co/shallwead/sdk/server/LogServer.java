// Stand-in for the ShallWeAd log server: receives LogUploader's LogReports on this machine.
package com.jm.co.shallwead.sdk.server;

import com.jm.co.shallwead.sdk.io.DataReader;
import com.jm.co.shallwead.sdk.protocol.ObjectSerializer;
import com.jm.co.shallwead.sdk.report.LogReport;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class LogServer extends LoopbackServer {
	private final BlockingQueue<LogReport> mReports = new LinkedBlockingQueue<LogReport>();

	// Listens on 127.0.0.1:port until closed
	public LogServer(int port) throws IOException {
		super("LogServer", port);
		start();
	}

	@Override
	void serve(Socket socket) throws Exception {
		LogReport report = new LogReport();
		ObjectSerializer.deserialize(report, "Call_", new DataReader(socket.getInputStream()));
		mReports.add(report);
	}

	// The next report received, or null after timeoutMillis
	public LogReport poll(long timeoutMillis) throws InterruptedException {
		return mReports.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}
}
