/*
 * Checks what SdkContext.initialize sets up and the NetworkUtils helpers that rely on it. It
 * covers the log tag and switch, the crash handler, the host and port settings and the registered
 * message types. It also covers the screen sides by orientation, network availability, and
 * sendMessage with its fallback and failure cases. The class config fixes a 320x470 dp portrait
 * mdpi screen, and the orientation test reads those sizes back.
 */
package com.jm.co.shallwead.sdk;

import static org.junit.Assert.*;

import android.net.ConnectivityManager;

import com.jm.co.shallwead.sdk.common.ErrorLogger;
import com.jm.co.shallwead.sdk.common.SdkBase;
import com.jm.co.shallwead.sdk.core.NetworkUtils;
import com.jm.co.shallwead.sdk.data.GeoLocation;
import com.jm.co.shallwead.sdk.message.CacheItem;
import com.jm.co.shallwead.sdk.protocol.MessageType;
import com.jm.co.shallwead.sdk.report.CrashHandler;
import com.jm.co.shallwead.sdk.report.LogReport;
import com.jm.co.shallwead.sdk.server.AdServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w320dp-h470dp-port-mdpi")
public class SdkContextTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void initializeSetsUpLoggingStructuresCrashesHostsAndMessages() {
		TestSdk.init("localhost", 4100);
		assertEquals("ShallWeAdTest", ErrorLogger.getTag());
		assertTrue(ErrorLogger.isEnabled());
		assertTrue(new GeoLocation().describe().startsWith("GeoLocation {"));
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertEquals("localhost 127.0.0.1 4100", SdkBase.getPrimaryHost() + " " + SdkBase.getSecondaryHost() + " " + SdkBase.getPort());
		assertNotNull(MessageType.fromClass(CacheItem.class));
	}

	@Test
	public void orientedSidesFollowTheOrientation() {
		TestSdk.init("localhost", 1);
		// The expected values are the same before and after switching to landscape: the shorter
		// side is the height and the longer side is the width.
		assertEquals(320, NetworkUtils.getOrientedHeight());
		assertEquals(470, NetworkUtils.getOrientedWidth());
		RuntimeEnvironment.setQualifiers("+land");
		assertEquals(320, NetworkUtils.getOrientedHeight());
		assertEquals(470, NetworkUtils.getOrientedWidth());
	}

	@Test
	public void networkIsAvailableWhenATypeIsConnected() {
		TestSdk.init("localhost", 1);
		TestSdk.offline();
		assertFalse(NetworkUtils.isNetworkAvailable());
		// A mobile network that is present but disconnected still counts as unavailable. Only a
		// connected type, WiMAX here, makes the network available.
		TestSdk.network(ConnectivityManager.TYPE_MOBILE, false);
		assertFalse(NetworkUtils.isNetworkAvailable());
		TestSdk.network(ConnectivityManager.TYPE_WIMAX, true);
		assertTrue(NetworkUtils.isNetworkAvailable());
	}

	@Test
	public void sendMessageFallsBackToTheSecondaryHost() throws Exception {
		File folder = tmp.newFolder();
		Files.write(new File(folder, "banner").toPath(), new byte[] { 7, 8, 9 });
		AdServer server = new AdServer(0, folder);
		try {
			// The ".invalid" domain never resolves, so the message can only get through by the
			// secondary host 127.0.0.1.
			TestSdk.init("primary.adservice.invalid", server.getPort());
			CacheItem item = new CacheItem();
			item.Call_CacheKey = "banner";
			assertTrue(NetworkUtils.sendMessage(item, 5000));
			// The reply buffer is expected to hold exactly the served file's bytes.
			assertArrayEquals(new byte[] { 7, 8, 9 }, item.Reply_Buffer);
		} finally {
			server.close();
		}
	}

	@Test
	public void sendMessageFailsForUnregisteredMessagesAndUnreachableServers() throws Exception {
		// Binding a socket to port 0 and then closing it leaves a port with nothing listening, so
		// the connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		TestSdk.init("localhost", closed.getLocalPort());
		assertFalse(NetworkUtils.sendMessage(new CacheItem(), 2000));
		AdServer server = new AdServer(0, tmp.newFolder());
		try {
			TestSdk.init("localhost", server.getPort());
			// TestSdk registers only CacheItem, as type 7, so sending a LogReport fails even
			// though a live server is there.
			assertFalse(NetworkUtils.sendMessage(new LogReport(), 2000));
		} finally {
			server.close();
		}
	}
}
