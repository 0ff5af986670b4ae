/*
 * Exercises the SDK's file cache and image manager against a local AdServer that serves files from
 * a temporary folder, plus a JDK HttpServer for web images. The tests cover how a type and key map
 * to a cache file, and assets that are copied or asked of the server. They also cover web and
 * server images, the length-prefixed form stored for type 5, background refresh of stale files,
 * and bitmaps shared per owner. TestSdk.init needs the AdServer's port, so it runs after the
 * server is created.
 */
package com.jm.co.shallwead.sdk;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.jm.co.shallwead.sdk.server.AdServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ManagerCacheTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Plays the part of a bitmap holder: acquire and releaseAll count users per owner object.
	 */
	private final Object owner = new Object();
	private File served;
	private AdServer server;

	@Before
	public void setUp() throws IOException {
		served = tmp.newFolder();
		// Port 0 lets the server choose a free port, which getPort then passes to the SDK setup.
		server = new AdServer(0, served);
		TestSdk.init("localhost", server.getPort());
	}

	@After
	public void tearDown() throws IOException {
		server.close();
	}

	/**
	 * Resolves the cache file for a type and key. It throws IOException for an unknown type or for
	 * a key that leads outside the cache folder.
	 */
	private static File cached(int type, String key) throws IOException {
		return new File(Manager_Cache.getFilePath_Cache(type, key));
	}

	private static byte[] read(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * Any file written here can then be downloaded by name from the AdServer.
	 */
	private byte[] serve(String name, byte[] bytes) throws IOException {
		Files.write(new File(served, name).toPath(), bytes);
		return bytes;
	}

	@Test
	public void keysAndPathsStayInTheCacheFolder() throws IOException {
		assertEquals(new File(ExSDKManager.getAdLivoCacheDir(), "AdBanner_b1"), cached(2, "b1"));
		// A type 90 key turns a URL into "WebURI_" followed by 32 lowercase hex characters, so any
		// URL gives a flat file name.
		assertTrue(Manager_Cache.getCacheKey(90, "http://h/a.png").matches("WebURI_[0-9a-f]{32}"));
		try {
			Manager_Cache.getCacheKey(3, "b1");
			fail("unknown type");
		} catch (IOException expected) {
		}
		try {
			// A key with ".." segments must be rejected rather than resolved to a path above the
			// cache folder.
			cached(2, "/../../escape");
			fail("key out of the cache folder");
		} catch (IOException expected) {
		}
	}

	@Test
	public void assetImagesAreCopiedIntoTheCacheOrAskedOfTheServer() throws Exception {
		InputStream asset = TestSdk.app().getAssets().open("shallwead_sample.png");
		// Takes available() as the asset's full size and expects a single read to fill the array.
		byte[] expected = new byte[asset.available()];
		asset.read(expected);
		asset.close();
		// The sample asset decodes to a bitmap 6 pixels wide, and its bytes are copied unchanged
		// into the type 80 cache file.
		assertEquals(6, Manager_Image.acquire_AssetDrawable(owner, "assets/shallwead_sample.png").getBitmap().getWidth());
		assertArrayEquals(expected, read(cached(80, "assets/shallwead_sample.png")));
		// not among the assets: the server has it
		serve("elsewhere.png", TestSdk.png(3, 5));
		assertEquals(5, Manager_Image.acquire_AssetDrawable(owner, "assets/elsewhere.png").getBitmap().getHeight());
	}

	@Test
	public void webImagesAreFetchedOverHttp() throws Exception {
		final byte[] png = TestSdk.png(5, 3);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().equals("/ad.png");
			// Unknown paths get a 404 with length -1, meaning no body, so only /ad.png can be
			// fetched.
			ex.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			ex.getResponseBody().write(found ? png : new byte[0]);
			ex.close();
		});
		http.start();
		try {
			String base = "http://127.0.0.1:" + http.getAddress().getPort();
			assertEquals(5, Manager_Image.acquire_WebDrawable(owner, base + "/ad.png").getBitmap().getWidth());
			assertArrayEquals(png, read(cached(90, base + "/ad.png")));
			// A failed fetch gives a drawable without a bitmap rather than null, and it leaves no
			// cache file behind.
			assertNull(Manager_Image.acquire_WebDrawable(owner, base + "/gone.png").getBitmap());
			assertFalse(Manager_Cache.isFileExist(90, base + "/gone.png"));
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void serverImagesAreCachedAndSwfBannersDecoded() throws Exception {
		byte[] png = serve("banner1", TestSdk.png(8, 2));
		assertEquals(8, Manager_Image.acquire(owner, 2, "banner1").getWidth());
		assertArrayEquals(png, read(cached(2, "banner1")));
		byte[] swf = serve("movie", "FWS movie".getBytes("UTF-8"));
		Manager_Cache.download_FromServer(5, "movie");
		// Type 5 is stored as a 4-byte big-endian length followed by the bytes. For the 9-byte
		// "FWS movie" that is 00 00 00 09 and then the text.
		assertArrayEquals(ByteBuffer.allocate(4 + swf.length).putInt(swf.length).put(swf).array(), read(cached(5, "movie")));
		assertNull(Manager_Image.acquire(owner, 2, "nowhere"));
		assertFalse(Manager_Cache.isFileExist(2, "nowhere"));
	}

	@Test
	public void oldCacheFilesAreRefreshedInTheBackground() throws Exception {
		// 72 hours ago, which is old enough for the cached file to be refreshed.
		final long old = System.currentTimeMillis() - 72 * 3600 * 1000L;
		final File banner = cached(2, "banner3");
		Files.write(banner.toPath(), new byte[] { 1, 2, 3 });
		banner.setLastModified(old);
		final byte[] png = serve("banner3", TestSdk.png(4, 4));
		Manager_Cache.download_FromServer_Async(2, "banner3");
		// The stale three-byte file is replaced by the server's PNG once the asynchronous download
		// finishes.
		TestSdk.waitFor(() -> Arrays.equals(png, read(banner)));
		// nothing newer on the server: the cached image is given, and its time renewed
		final File kept = cached(2, "banner4");
		Files.write(kept.toPath(), TestSdk.png(2, 7));
		kept.setLastModified(old);
		assertEquals(7, Manager_Image.acquire(owner, 2, "banner4").getHeight());
		// The new time must be more than an hour past the old one, which shows the kept file was
		// touched and not left as it was.
		TestSdk.waitFor(() -> kept.lastModified() > old + 3600 * 1000L);
	}

	@Test
	public void ownersShareOneBitmapUntilAllRelease() throws Exception {
		serve("banner2", TestSdk.png(6, 6));
		Object other = new Object();
		Bitmap first = Manager_Image.acquire(owner, 2, "banner2");
		// A second owner gets the very same Bitmap instance, not a second decode.
		assertSame(first, Manager_Image.acquire(other, 2, "banner2"));
		Manager_Image.releaseAll(owner);
		assertFalse(first.isRecycled());
		Manager_Image.releaseAll(other);
		// The bitmap is recycled only when its last owner releases it.
		assertTrue(first.isRecycled());
		Bitmap again = Manager_Image.acquire(owner, 2, "banner2");
		// After recycling, acquire decodes a new bitmap instead of handing back the recycled one.
		assertNotSame(first, again);
		assertFalse(again.isRecycled());
	}
}
