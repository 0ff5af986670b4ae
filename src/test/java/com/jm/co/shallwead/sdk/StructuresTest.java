/*
 * Round-trips the SDK's streamable structures through the binary DataWriter/DataReader pair and
 * through FileStream, comparing describe() text before and after. setUp builds one of each type
 * with non-default fields. writeAll and readAllBack must stay in step: they handle the objects in
 * the same order, followed by an ObjectVector holding two ReportConfig items. Other tests cover
 * bad length prefixes, reading an interface type, misuse of ObjectVector, and DateTime's pattern
 * letters.
 */
package com.jm.co.shallwead.sdk;

import static org.junit.Assert.*;

import com.jm.co.shallwead.sdk.ad.ContentType;
import com.jm.co.shallwead.sdk.ad.ShowType;
import com.jm.co.shallwead.sdk.data.AdCacheEntry;
import com.jm.co.shallwead.sdk.data.AdRequest;
import com.jm.co.shallwead.sdk.data.Advertisement;
import com.jm.co.shallwead.sdk.data.GeoLocation;
import com.jm.co.shallwead.sdk.io.DataReader;
import com.jm.co.shallwead.sdk.io.DataWriter;
import com.jm.co.shallwead.sdk.io.FileStream;
import com.jm.co.shallwead.sdk.report.ReportConfig;
import com.jm.co.shallwead.sdk.stream.StreamReader;
import com.jm.co.shallwead.sdk.stream.StreamWriter;
import com.jm.co.shallwead.sdk.stream.Streamable;
import com.jm.co.shallwead.sdk.util.DateTime;
import com.jm.co.shallwead.sdk.util.ObjectVector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StructuresTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Order matters: index 3 is the ReportConfig reused in the vector, and index 5 is that
	 * report's own time object.
	 */
	private Streamable[] all;

	@Before
	public void setUp() {
		TestSdk.init("localhost", 1);
		Advertisement ad = new Advertisement();
		ad.mAdKey = "ad-1";
		// Korean text checks that non-ASCII strings survive the round trip.
		ad.mTitle = "유머 광고";
		ad.mShowable = true;
		ad.mShowType = ShowType.Banner;
		ad.mContentType = ContentType.Both;
		ad.mAdHTMLBannerImageIDXs.add("img-a");
		ad.mAdHTMLBannerImageIDXs.add("img-b");
		ad.mAd_EndTime = 1234567890123L;
		ad.mGeoLatitude = 37.5665;
		AdRequest request = new AdRequest();
		request.mDuration = 30;
		request.mLocation.mKnowLocation = true;
		request.mLocation.mLongtitude = 126.978;
		AdCacheEntry entry = new AdCacheEntry();
		entry.mShowType = ShowType.Full;
		entry.mContentType = ContentType.None;
		entry.mDownloadTime = 42;
		ReportConfig report = new ReportConfig();
		report.mReportTime.setTime(1000000000000L);
		report.mLog = "line one\nline two";
		all = new Streamable[] { ad, request, entry, report, new GeoLocation(), report.mReportTime };
	}

	private void writeAll(StreamWriter out) {
		// The element class is given up front, because the vector's readFrom and writeTo depend on
		// it.
		ObjectVector reports = new ObjectVector(ReportConfig.class);
		reports.add(all[3]);
		// A default ReportConfig next to a filled one checks that empty fields round-trip too.
		reports.add(new ReportConfig());
		for (Streamable s : all) {
			out.writeObject(s);
		}
		out.writeObject(reports);
	}

	private void readAllBack(StreamReader in) {
		for (Streamable s : all) {
			// Each object is read back by the class that was written, and its describe() text must
			// match field for field.
			assertEquals(s.describe(), in.readObject(s.getClass()).describe());
		}
		ObjectVector reports = new ObjectVector(ReportConfig.class);
		reports.readFrom(in);
		assertEquals(2, reports.size());
		assertEquals(all[3].describe(), ((ReportConfig) reports.get(0)).describe());
	}

	@Test
	public void structuresReadBackEqualThroughDataWriterAndFileStream() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataWriter writer = new DataWriter(bytes);
		writeAll(writer);
		writer.flushAndClose();
		readAllBack(new DataReader(new ByteArrayInputStream(bytes.toByteArray())));

		String path = tmp.newFile().getPath();
		FileStream file = new FileStream(path);
		writeAll(file);
		file.close();
		// Opens the same file again in "r" mode, so reading starts from the beginning of what was
		// written.
		file = new FileStream(path, "r");
		readAllBack(file);
		file.close();

		String shown = all[0].describe();
		// describe() prints fields as name=value followed by a comma, and prints list items each
		// followed by ", " with a newline between them.
		assertTrue(shown, shown.contains("mTitle=유머 광고,") && shown.contains("mShowType=Banner,")
				&& shown.contains("img-a, \nimg-b, ") && shown.contains("mAd_EndTime=1234567890123,"));
		// A GeoLocation with no address prints nothing after "mAddressLineEnglish=".
		assertTrue(all[1].describe().contains("mLocation=GeoLocation { mAddressLineEnglish=, "));
	}

	@Test
	public void unreadableStreamsAndVectorsFail() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataWriter writer = new DataWriter(bytes);
		// Writes two length prefixes: -1 is expected to read as a null string and -2 as an error.
		writer.writeInt(-1);
		writer.writeInt(-2);
		writer.flushAndClose();
		DataReader reader = new DataReader(new ByteArrayInputStream(bytes.toByteArray()));
		assertNull(reader.readString());
		try {
			reader.readString();
			fail("negative length");
		} catch (Exception e) {
			// Checks inside the catch so that any exception type is caught first and then required
			// to be an IOException.
			assertTrue(e instanceof IOException);
		}
		try {
			// An interface cannot be instantiated, and the reader is expected to report this as an
			// IOException.
			reader.readObject(Streamable.class);
			fail("no instance of an interface");
		} catch (Exception e) {
			assertTrue(e instanceof IOException);
		}
		File file = tmp.newFile();
		FileStream stream = new FileStream(file.getPath());
		stream.writeInt(-2);
		stream.close();
		stream = new FileStream(file.getPath(), "r");
		assertNull(stream.readString()); // a file reads a bad length as null
		stream.close();
		try {
			// The no-argument vector has no element type, so reading into it must fail with
			// IllegalArgumentException.
			new ObjectVector().readFrom(reader);
			fail("no element type");
		} catch (IllegalArgumentException expected) {
		}
		// Integer elements are not a type writeTo accepts, so the write is expected to be refused.
		ObjectVector numbers = new ObjectVector(Integer.class);
		numbers.add(1);
		try {
			numbers.writeTo(writer);
			fail("unsupported element type");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void dateTimeFormatsItsPatternLetters() {
		DateTime time = new DateTime();
		// Date's deprecated constructor counts years from 1900 and months from 0, so (109, 0, 5,
		// 13, 7, 9) is 5 January 2009 at 13:07:09 local time.
		time.setTime(new Date(109, 0, 5, 13, 7, 9).getTime());
		assertEquals("2009-01-05 13:07:09", time.formatDateTime());
		assertEquals("Mon Monday 5 05 1 01 Jan January 09 2009", time.format("E EEEE d dd M MM MMM MMMM yy yyyy"));
		// At 13:00, h gives 1, hh gives 01, H gives 13 and a gives PM.
		assertEquals("[1 01 13 7 07 9 09 PM]", time.format("[h hh H m mm s ss a]"));
		time.setTime(new Date(109, 8, 30, 0, 5, 0).getTime());
		// Midnight shows as hh 12 with AM, and the expected short name for September is the
		// four-letter "Sept".
		assertEquals("Wed, 30 Sept 12:05AM", time.format("E, d MMM hh:mma"));
		assertEquals("", time.format(""));
		// Both an empty pattern and a null pattern give an empty string.
		assertEquals("", time.format(null));
	}
}
