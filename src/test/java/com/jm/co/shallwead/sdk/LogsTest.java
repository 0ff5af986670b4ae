/*
 * Checks log reporting end to end against a local LogServer. Reports logged while offline are kept
 * in a cookie file in the app's files folder and sent once a network is up. Caught and uncaught
 * exceptions arrive as reports that carry the package, the device model and the stack trace. Each
 * test polls the server through receiveUntil, which collects every entry it sees into received, so
 * a later check can find earlier entries without polling again.
 */
package com.jm.co.shallwead.sdk;

import static org.junit.Assert.*;

import android.net.ConnectivityManager;
import android.os.Build;

import com.jm.co.shallwead.sdk.common.ErrorLogger;
import com.jm.co.shallwead.sdk.core.AppLogger;
import com.jm.co.shallwead.sdk.report.LogReport;
import com.jm.co.shallwead.sdk.report.ReportConfig;
import com.jm.co.shallwead.sdk.server.LogServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LogsTest {
	private LogServer server;
	/**
	 * Holds entries as "delimiter\nlog" strings across polls, so entries taken during one
	 * receiveUntil call stay visible to the next call and to later assertions.
	 */
	private final List<String> received = new ArrayList<String>();

	@Before
	public void setUp() throws IOException {
		server = new LogServer(4529); // log.adservice.example is 127.0.0.1 in the tests' hosts file
		TestSdk.init("localhost", 1);
	}

	@After
	public void tearDown() throws IOException {
		server.close();
	}

	// Takes reports until an entry in them holds text; gives that entry
	private String receiveUntil(String text) throws Exception {
		// Alternates between searching what has already arrived and polling for more. Each poll
		// waits up to ten seconds and fails the test if nothing comes, so the loop ends either
		// with a match or with an assertion failure.
		while (true) {
			for (String entry : received) {
				if (entry.contains(text)) return entry;
			}
			LogReport report = server.poll(10000);
			assertNotNull("no report with " + text, report);
			assertEquals("ShallWeAdTest", report.Call_LogTag);
			for (Object entry : report.Call_LogReports) {
				// Builds the searchable form, for example "Tag\nthird" for tag "Tag" and text
				// "third".
				received.add(((ReportConfig) entry).mDelimiter + "\n" + ((ReportConfig) entry).mLog);
			}
		}
	}

	@Test
	public void reportsWaitInTheCookieOfflineAndAllGoOnceOnline() throws Exception {
		final File cookie = new File(TestSdk.app().getFilesDir(), "JMLog_v1.cookie");
		TestSdk.offline();
		AppLogger logger = new AppLogger();
		logger.logReport("Tag", "first");
		logger.logReport("Tag", "second");
		// Waits until the second report is in the cookie, so both offline reports are stored
		// before the network comes back.
		TestSdk.waitFor(() -> cookie.exists() && new String(Files.readAllBytes(cookie.toPath()), "UTF-8").contains("second"));
		TestSdk.network(ConnectivityManager.TYPE_WIFI, true);
		logger.logReport("Tag", "third");
		// Logging a third report after going online leads to a send, and the two stored reports
		// are expected to arrive along with it.
		receiveUntil("Tag\nthird");
		assertTrue(received.contains("Tag\nfirst") && received.contains("Tag\nsecond"));
		// The cookie is expected to disappear once its stored reports have gone out.
		TestSdk.waitFor(() -> !cookie.exists());
	}

	@Test
	public void caughtAndUncaughtExceptionsBecomeReports() throws Exception {
		ErrorLogger.logThrowable(new IllegalStateException("thrown and caught"));
		Thread thread = new Thread(() -> {
			throw new IllegalArgumentException("thrown, never caught");
		});
		thread.start();
		thread.join(10000);
		// Pairs each expected report delimiter with the message text that identifies that report.
		String[][] cases = { { "CaughtException", "thrown and caught" }, { "UncaughtException", "thrown, never caught" } };
		for (String[] c : cases) {
			String report = receiveUntil(c[1]);
			assertTrue(report, report.startsWith(c[0] + "\n") && report.contains("Package: sean.app.humormoa ")
					&& report.contains(Build.MODEL) && report.contains("at " + LogsTest.class.getName()));
		}
	}
}
