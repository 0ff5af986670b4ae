/*
 * Keeps ad media and other downloaded blobs as files in the SDK cache directory, one file per
 * (type, key) pair, named by getCacheKey and confined to that directory by getFilePath_Cache.
 * Files come from the ad server, the app's assets or a plain HTTP URL, and the file's
 * last-modified time is the only freshness record. Every download path first reads that time and
 * acts only when the file is missing, older than 48 hours or dated in the future. Readers call
 * loadOrFetch or readFromCache, and a failed read deletes the file so the next call fetches it
 * again.
 */
package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.message.CacheItem;
import com.jm.co.shallwead.sdk.core.NetworkUtils;
import com.jm.co.shallwead.sdk.core.DownloadThread;
import com.jm.co.shallwead.sdk.common.ErrorLogger;
import com.jm.co.shallwead.sdk.util.DateTime;
import com.jm.co.shallwead.sdk.report.BufferCodec;
import com.jm.co.shallwead.sdk.io.FileStream;
import com.jm.co.shallwead.sdk.util.Digest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Manager_Cache {

	/**
	 * Each supported type gets its own file-name prefix. Asset (80) and web (90) keys are first
	 * passed through Digest.digest on their UTF-8 bytes. Any other type number throws IOException,
	 * so callers must handle unknown types as a failure.
	 */
	public static String getCacheKey(int type, String key) throws IOException {
		switch (type) {
		default:
			throw new IOException("Invalid Parameter Type " + type + ", Key " + key);

		case 1:
			return "AdThumbnail_" + key;

		case 2:
			return "AdBanner_" + key;

		case 5:
			return "AdSWFBanner_" + key;

		case 6:
			return "AdSWFBannerRes_" + key;

		case 10:
			return "AdImageAd_" + key;

		case 11:
			return "AdVideoAd_" + key;

		case 20:
			return "Ad_CPI_DialogImage_" + key;

		case 30:
			return "Ad_ShortCut_Icon_" + key;

		case 31:
			return "Ad_ShortCut_Dialog_" + key;

		case 80:
			try {
				return "Asset_" + Digest.digest(key.getBytes("UTF-8"));
			} catch (Exception e) {
				throw new IOException(e.getMessage());
			}

		case 90:
			try {
				return "WebURI_" + Digest.digest(key.getBytes("UTF-8"));
			} catch (Exception e) {
				throw new IOException(e.getMessage());
			}

		}

	}

	/**
	 * The key becomes part of a file name, so the canonical path is checked to still lie under the
	 * cache directory. For example, key "x/../../y" with type 1 resolves outside the directory and
	 * is rejected with IOException.
	 */
	public static String getFilePath_Cache(int type, String key) throws IOException {
		String dirPath = ExSDKManager.getAdLivoCacheDir().getPath() + "/";
		String filePath = dirPath + getCacheKey(type, key);
		String basePath = new File(dirPath).getCanonicalPath();
		// The trailing separator stops a sibling directory whose name only starts with the cache
		// directory's name from passing the prefix test.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!new File(filePath).getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid Cache Key Type " + type + ", Key " + key);
		}
		return filePath;
	}

	/**
	 * Returns the whole file as one array, or null on any failure. A missing file, a path error or
	 * a read error all delete the entry, so a half-written file is not read again.
	 */
	static byte[] readFromCache(int type, String key) {
		FileStream cache_reader = null;

		try {
			cache_reader = new FileStream(Manager_Cache.getFilePath_Cache(type, key), "r");

			byte[] buffer = new byte[(int) cache_reader.file.length()];
			cache_reader.readFully(buffer);
			return buffer;
		} catch (final Throwable e) {
			Manager_Cache.deleteCache(type, key);
			return null;
		} finally {
			if (cache_reader != null) {
				cache_reader.close();
			}
		}
	}

	/**
	 * With no file, the download runs in the calling thread before the read. With a file present,
	 * the current bytes are returned at once and a background refresh may start.
	 */
	static byte[] loadOrFetch(int type, String key) {
		if (!isFileExist(type, key)) // Download From Server
		{
			download_FromServer(type, key);
		} else // Refresh from server in the background
		{
			download_FromServer_Async(type, key);
		}
		return readFromCache(type, key);
	}

	/**
	 * The result of delete is ignored, and only path errors are logged.
	 */
	public static void deleteCache(int type, String key) {
		try {
			final File cache_Remover = new File(getFilePath_Cache(type, key));
			cache_Remover.delete();

		} catch (IOException e) {
			ErrorLogger.logError(e);
		}
	}

	/**
	 * An empty reply does not replace the file. It only sets the file's time to now, which
	 * restarts the 48-hour freshness window.
	 */
	static void writeReply(final CacheItem item) {
		FileStream cache_writter = null;

		if (item.Reply_Buffer.length > 0) {

			try {
				cache_writter = new FileStream(getFilePath_Cache(item.Call_CacheType, item.Call_CacheKey));
				// Type 5 replies go through BufferCodec.decode before they are stored, and all
				// other types are stored as received.
				if (item.Call_CacheType != 5) {
					cache_writter.file.write(item.Reply_Buffer);
				} else {
					cache_writter.writeBytes(BufferCodec.decode(item.Reply_Buffer));
				}
			} catch (final IOException e) {
				ErrorLogger.logError(e);
			} finally {
				if (cache_writter != null) {
					cache_writter.close();
				}
			}

		} else {
			try {
				final File file = new File(getFilePath_Cache(item.Call_CacheType, item.Call_CacheKey));

				file.setLastModified(DateTime.currentTimeMillis());
			} catch (final IOException e) {
				ErrorLogger.logError(e);
			}
		}
	}

	/**
	 * When the file is missing, it is seeded from the bundled asset first. That copy gives the
	 * file a fresh time, so the following download_FromServer sees it as fresh and sends no
	 * request. The server is asked only when the asset copy failed.
	 */
	public static void download_FromAssetOrServer(String key) {
		final int itype = 80;
		long lastModified = -1;
		try {
			final File cacheFileExistchecker = new File(getFilePath_Cache(itype, key));

			if (cacheFileExistchecker.exists()) {
				lastModified = cacheFileExistchecker.lastModified();
			}
		} catch (final IOException e) {
			ErrorLogger.logError(e);
		}

		if (lastModified == -1) // if not exist, first call from asset
		{
			download_FromAsset(key);
		}

		download_FromServer(itype, key); // call from server
	}

	public static void download_FromAsset(String key) {
		FileOutputStream outputStream = null;
		InputStream inputStream = null;

		long lastModified = -1;
		File cacheFileExistchecker = null;

		try {
			cacheFileExistchecker = new File(getFilePath_Cache(80, key));
			if (cacheFileExistchecker.exists()) {
				lastModified = cacheFileExistchecker.lastModified();
			}
		} catch (final IOException e) {
			ErrorLogger.logError(e);
		}

		if (cacheFileExistchecker != null) {
			if (lastModified == -1L) {
				try {
					// the asset name follows a 7-character prefix of the key
					inputStream = ShallWeAd.getAppContext().getAssets().open(key.substring(7));
					outputStream = new FileOutputStream(cacheFileExistchecker);
					copy(inputStream, outputStream);
				} catch (final Exception e) {
					// Removes any partly copied file so the next lookup does not see a corrupt
					// image as present.
					deleteCache(80, key);
				} finally {
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (Throwable e) {
							ErrorLogger.logError(e);
						}
					}

					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Throwable e) {
							ErrorLogger.logError(e);
						}
					}

				}

			}
		}
	}

	public static void download_FromServer(final int type, final String key) {
		CacheItem cacheItem = null;
		long lastModified = -1;

		try {
			File cacheFileExistchecker = new File(getFilePath_Cache(type, key));
			if (cacheFileExistchecker.exists()) {
				lastModified = cacheFileExistchecker.lastModified();
			}
		} catch (final IOException e) {
			ErrorLogger.logError(e);
		}

		// 48 * 60 * 60 * 1000 = 172,800,000 ms, which still fits in an int. A missing file has
		// lastModified -1, which is always below the threshold, so it counts as stale. A time
		// later than now, for example after a clock change, also forces a refresh.
		final boolean bRefresh = (lastModified < DateTime.currentTimeMillis() - 48 * 60 * 60 * 1000) ? true : ((DateTime.currentTimeMillis() < lastModified) ? true : false);

		if (bRefresh) {
			try {
				cacheItem = new CacheItem();
				cacheItem.Call_ZZ_JarVersion = 14;
				cacheItem.Call_ZZ_AppKey = ShallWeAd.getAppKey();
				cacheItem.Call_CacheType = type;
				cacheItem.Call_CacheKey = key;
				cacheItem.Call_LocalLastModified = lastModified;
				cacheItem.Call_DeviceWidth = NetworkUtils.getOrientedHeight();

				// The synchronous request is sent only when no file exists (lastModified < 0). A
				// stale file that still exists is left as it is here.
				if ((lastModified < 0) && (NetworkUtils.sendMessage(cacheItem, 5000))) {
					writeReply(cacheItem);
				}
			} catch (final Throwable e) {
				ErrorLogger.logError(e);
			}
		}
	}

	public static void download_FromServer_Async(int type, String key) {
		CacheItem cacheItem = null;
		long lastModified = -1;

		try {
			File file = new File(getFilePath_Cache(type, key));
			if (file.exists()) {
				lastModified = file.lastModified();
			}
		} catch (final IOException e) {
			ErrorLogger.logError(e);
		}

		// Uses the same staleness rule as download_FromServer, but it has no missing-file gate, so
		// stale existing files are also refreshed.
		boolean bRefresh = (lastModified < DateTime.currentTimeMillis() - 48 * 60 * 60 * 1000) ? true : ((DateTime.currentTimeMillis() < lastModified) ? true : false);

		if (bRefresh) {

			try {
				cacheItem = new CacheItem();
				cacheItem.Call_ZZ_JarVersion = 14;
				cacheItem.Call_ZZ_AppKey = ShallWeAd.getAppKey();
				cacheItem.Call_CacheType = type;
				cacheItem.Call_CacheKey = key;
				cacheItem.Call_LocalLastModified = lastModified;
				cacheItem.Call_DeviceWidth = NetworkUtils.getOrientedHeight();

				// The request runs on a separate minimum-priority thread, so the caller returns
				// without waiting for it.
				DownloadThread downloadThread = new DownloadThread(cacheItem);
				downloadThread.setCallback(new CacheLoadCallback());
				downloadThread.setPriority(Thread.MIN_PRIORITY);
				downloadThread.start();

			} catch (Throwable e) {
				ErrorLogger.logError(e);
			}
		}
	}

	public static void download_FromWeb(String address) {
		int itype = 90;

		HttpURLConnection urlConnection = null;
		FileOutputStream outputStream = null;
		InputStream urlInputStream = null;

		// Addresses of two characters or fewer are ignored without any request.
		if (address.length() <= 2) {
			return;
		}

		File cacheFileExistchecker = null;
		long lastModified = -1;

		try {
			cacheFileExistchecker = new File(getFilePath_Cache(itype, address));
			if (cacheFileExistchecker.exists()) {
				lastModified = cacheFileExistchecker.lastModified();
			}
		} catch (final IOException e2) {
			ErrorLogger.logError(e2);
		}
		// A null here means the path could not be built, for example because of a digest error, so
		// there is no place to write.
		if (cacheFileExistchecker == null) {
			return;
		}

		String str = "downloadWebFile Url:" + address + " to:" + cacheFileExistchecker.getPath();

		boolean bRefresh = (lastModified < DateTime.currentTimeMillis() - 48 * 60 * 60 * 1000) ? true : ((DateTime.currentTimeMillis() < lastModified) ? true : false);

		if (bRefresh) {
			try {
				URL url = new URL(address);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				urlInputStream = urlConnection.getInputStream();
				outputStream = new FileOutputStream(cacheFileExistchecker);
				copy(urlInputStream, outputStream);
			} catch (final Throwable e) {
				ErrorLogger.logError(e);
				try {
					if (urlConnection != null) str = "response " + urlConnection.getResponseCode();
				} catch (final IOException e1) {
					ErrorLogger.logError(e1);
				}
				// Removes the partly written file after a failed transfer, so isFileExist does not
				// report it as cached.
				try {
					if (cacheFileExistchecker.exists()) {
						cacheFileExistchecker.delete();
					}
				} catch (Throwable e2) {
				}
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (Throwable e) {
						ErrorLogger.logError(e);
					}
				}

				if (urlInputStream != null) {
					try {
						urlInputStream.close();
					} catch (Throwable e) {
						ErrorLogger.logError(e);
					}
				}

				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}

		}// end of time criteria

	}

	/**
	 * Copies in 4096-byte chunks until read returns -1. Neither stream is closed here; each caller
	 * closes them.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int count = 0;

		while (true) {
			count = in.read(buffer);
			if (count == -1) {
				break;
			}
			out.write(buffer, 0, count);
		}
	}

	/**
	 * Returns false both for a missing file and for a key that getFilePath_Cache rejects.
	 */
	public static boolean isFileExist(int type, String key) {
		try {
			File file = new File(getFilePath_Cache(type, key));
			if (file.exists()) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
