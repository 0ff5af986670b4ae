// Stand-in for the ShallWeAd servers: what the stand-in ad and log servers share, one connection at a time on 127.0.0.1.
package com.jm.co.shallwead.sdk.server;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

abstract class LoopbackServer extends Thread implements Closeable {
	final ServerSocket mSocket = new ServerSocket();

	// Listens on 127.0.0.1:port (0 picks a free port) until closed; the subclass starts it once it is set up
	LoopbackServer(String name, int port) throws IOException {
		super(name);
		mSocket.setReuseAddress(true);
		mSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		setDaemon(true);
	}

	abstract void serve(Socket socket) throws Exception;

	@Override
	public void run() {
		while (!mSocket.isClosed()) {
			try {
				Socket socket = mSocket.accept();
				try {
					socket.setSoTimeout(5000);
					serve(socket);
				} finally {
					socket.close();
				}
			} catch (Throwable e) {
				// closed, or a request it could not read: on to the next
			}
		}
	}

	@Override
	public void close() throws IOException {
		mSocket.close();
	}
}
