package com.jm.co.shallwead.sdk;

import com.jm.co.shallwead.sdk.message.CacheItem;
import com.jm.co.shallwead.sdk.core.NetworkUtils;
import com.jm.co.shallwead.sdk.f.DownloadThread;
import com.jm.co.shallwead.sdk.common.ErrorLogger;
import com.jm.co.shallwead.sdk.util.DateTime;
import com.jm.co.shallwead.sdk.report.BufferCodec;
import com.jm.co.shallwead.sdk.io.FileStream;
import com.jm.co.shallwead.sdk.p.Digest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Manager_Cache {

	public static String getCacheKey(int paramInt, String paramString) throws IOException {
		switch (paramInt) {
		default:
			throw new IOException("Invalid Parameter Type " + paramInt + ", Key " + paramString);

		case 1:
			return "AdThumbnail_" + paramString;

		case 2:
			return "AdBanner_" + paramString;

		case 5:
			return "AdSWFBanner_" + paramString;

		case 6:
			return "AdSWFBannerRes_" + paramString;

		case 10:
			return "AdImageAd_" + paramString;

		case 11:
			return "AdVideoAd_" + paramString;

		case 20:
			return "Ad_CPI_DialogImage_" + paramString;

		case 30:
			return "Ad_ShortCut_Icon_" + paramString;

		case 31:
			return "Ad_ShortCut_Dialog_" + paramString;

		case 80:
			try {
				return "Asset_" + Digest.digest(paramString.getBytes("UTF-8"));
			} catch (Exception localException5) {
				throw new IOException(localException5.getMessage());
			}

		case 90:
			try {
				return "WebURI_" + Digest.digest(paramString.getBytes("UTF-8"));
			} catch (Exception localException6) {
				throw new IOException(localException6.getMessage());
			}

		}

	}

	public static String getFilePath_Cache(int paramInt, String paramString) throws IOException {
		String dirPath = ExSDKManager.getAdLivoCacheDir().getPath() + "/";
		String filePath = dirPath + getCacheKey(paramInt, paramString);
		String basePath = new File(dirPath).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!new File(filePath).getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid Cache Key Type " + paramInt + ", Key " + paramString);
		}
		return filePath;
	}

	static byte[] readFromCache(int paramInt, String paramString) {
		FileStream cache_reader = null;

		try {
			cache_reader = new FileStream(Manager_Cache.getFilePath_Cache(paramInt, paramString), "r");

			byte[] arrayOfByte = new byte[(int) cache_reader.file.length()];
			cache_reader.readFully(arrayOfByte);
			return arrayOfByte;
		} catch (final Throwable localThrowable1) {
			Manager_Cache.deleteCache(paramInt, paramString);
			return null;
		} finally {
			if (cache_reader != null) {
				cache_reader.close();
			}
		}
	}

	static byte[] loadOrFetch(int paramInt, String paramString) {
		String str = "readBufFromCacheOrJMM " + paramInt + ", " + paramString + " Exist " + isFileExist(paramInt, paramString);
		if (!isFileExist(paramInt, paramString)) // Download From Server
		{
			download_FromServer(paramInt, paramString);
		} else // Refresh from server in the background
		{
			download_FromServer_Async(paramInt, paramString);
		}
		byte[] arrayOfByte = readFromCache(paramInt, paramString);
		if (arrayOfByte != null) {
			str = "readBufFromCacheOrJMM End " + arrayOfByte.length;
		}
		return arrayOfByte;
	}

	public static void deleteCache(int paramInt, String paramString) {
		try {
			final File cache_Remover = new File(getFilePath_Cache(paramInt, paramString));
			cache_Remover.delete();

		} catch (IOException e) {
			ErrorLogger.logError(e);
		}
	}

	static void writeReply(final CacheItem paramCacheItem) {
		FileStream cache_writter = null;

		if (paramCacheItem.Reply_Buffer.length > 0) {

			try {
				cache_writter = new FileStream(getFilePath_Cache(paramCacheItem.Call_CacheType, paramCacheItem.Call_CacheKey));
				if (paramCacheItem.Call_CacheType != 5) {
					cache_writter.file.write(paramCacheItem.Reply_Buffer);
				} else {
					cache_writter.writeBytes(BufferCodec.decode(paramCacheItem.Reply_Buffer));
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
				final File localFile = new File(getFilePath_Cache(paramCacheItem.Call_CacheType, paramCacheItem.Call_CacheKey));

				localFile.setLastModified(DateTime.currentTimeMillis());
			} catch (final IOException localIOException2) {
				ErrorLogger.logError(localIOException2);
			}
		}
	}

	public static void download_FromAssetOrServer(String paramString) {
		final int itype = 80;
		long localLong = -1;
		try {
			final File cacheFileExistchecker = new File(getFilePath_Cache(itype, paramString));

			if (cacheFileExistchecker.exists()) {
				localLong = cacheFileExistchecker.lastModified();
			}
		} catch (final IOException e) {
			ErrorLogger.logError(e);
		}

		String str = "download_FromAssetOrServer Key:" + paramString + ", lLastModified" + localLong;

		if (localLong == -1) // if not exist, first call from asset
		{
			download_FromAsset(paramString);
		}

		download_FromServer(itype, paramString); // call from server
	}

	public static void download_FromAsset(String paramString) {
		FileOutputStream localFileOutputStream = null;
		InputStream localInputStream = null;

		long localLong = -1;
		File cacheFileExistchecker = null;

		try {
			cacheFileExistchecker = new File(getFilePath_Cache(80, paramString));
			if (cacheFileExistchecker.exists()) {
				localLong = cacheFileExistchecker.lastModified();
			}
		} catch (final IOException localIOException1) {
			ErrorLogger.logError(localIOException1);
		}

		if (cacheFileExistchecker != null) {
			final String str = "download_FromAsset Key:" + paramString + ", lLastModified" + localLong;
			if (localLong == -1L) {
				try {
					// the asset name follows a 7-character prefix of the key
					localInputStream = ShallWeAd.getAppContext().getAssets().open(paramString.substring(7));
					localFileOutputStream = new FileOutputStream(cacheFileExistchecker);
					copy(localInputStream, localFileOutputStream);
				} catch (final Exception localIOException3) {
					deleteCache(80, paramString);
				} finally {
					if (localFileOutputStream != null) {
						try {
							localFileOutputStream.close();
						} catch (Throwable localThrowable4) {
							ErrorLogger.logError(localThrowable4);
						}
					}

					if (localInputStream != null) {
						try {
							localInputStream.close();
						} catch (Throwable localThrowable5) {
							ErrorLogger.logError(localThrowable5);
						}
					}

				}

			}
		}
	}

	public static void download_FromServer(final int paramInt, final String paramString) {
		CacheItem cacheItem = null;
		long localLong = -1;

		try {
			File cacheFileExistchecker = new File(getFilePath_Cache(paramInt, paramString));
			if (cacheFileExistchecker.exists()) {
				localLong = cacheFileExistchecker.lastModified();
			}
		} catch (final IOException localIOException1) {
			ErrorLogger.logError(localIOException1);
		}

		String str = "download_FromServer Type:" + paramInt + " Key:" + paramString + ", lLastModified" + localLong + ", " + DateTime.currentTimeMillis();

		final boolean bRefresh = (localLong < DateTime.currentTimeMillis() - 48 * 60 * 60 * 1000) ? true : ((DateTime.currentTimeMillis() < localLong) ? true : false);

		if (bRefresh) {
			try {
				cacheItem = new CacheItem();
				cacheItem.Call_ZZ_JarVersion = 14;
				cacheItem.Call_ZZ_AppKey = ShallWeAd.getAppKey();
				cacheItem.Call_CacheType = paramInt;
				cacheItem.Call_CacheKey = paramString;
				cacheItem.Call_LocalLastModified = localLong;
				cacheItem.Call_DeviceWidth = NetworkUtils.getOrientedHeight();

				str = "start Download LastModified " + localLong;

				if ((localLong < 0) && (NetworkUtils.sendMessage(cacheItem, 5000))) {
					writeReply(cacheItem);
				}
			} catch (final Throwable e) {
				ErrorLogger.logError(e);
			}
		}
	}

	public static void download_FromServer_Async(int paramInt, String paramString) {
		CacheItem localCacheItem = null;
		long localLong = -1;

		try {
			File localFile = new File(getFilePath_Cache(paramInt, paramString));
			if (localFile.exists()) {
				localLong = localFile.lastModified();
			}
		} catch (final IOException localIOException) {
			ErrorLogger.logError(localIOException);
		}

		String str = "downloadCacheFile Type:" + paramInt + " Key:" + paramString + ", lLastModified" + localLong + ", " + DateTime.currentTimeMillis();

		boolean bRefresh = (localLong < DateTime.currentTimeMillis() - 48 * 60 * 60 * 1000) ? true : ((DateTime.currentTimeMillis() < localLong) ? true : false);

		if (bRefresh) {

			try {
				localCacheItem = new CacheItem();
				localCacheItem.Call_ZZ_JarVersion = 14;
				localCacheItem.Call_ZZ_AppKey = ShallWeAd.getAppKey();
				localCacheItem.Call_CacheType = paramInt;
				localCacheItem.Call_CacheKey = paramString;
				localCacheItem.Call_LocalLastModified = localLong;
				localCacheItem.Call_DeviceWidth = NetworkUtils.getOrientedHeight();

				str = "start Download LastModified " + localLong;

				DownloadThread localDownloadThread = new DownloadThread(localCacheItem);
				localDownloadThread.setCallback(new CacheLoadCallback());
				localDownloadThread.setPriority(Thread.MIN_PRIORITY);
				localDownloadThread.start();

			} catch (Throwable e) {
				ErrorLogger.logError(e);
			}
		}
	}

	public static void download_FromWeb(String paramString) {
		int itype = 90;

		HttpURLConnection urlConnection = null;
		FileOutputStream localFileOutputStream = null;
		InputStream urlInputStream = null;

		if (paramString.length() <= 2) {
			return;
		}

		File cacheFileExistchecker = null;
		long localLong = -1;

		try {
			cacheFileExistchecker = new File(getFilePath_Cache(itype, paramString));
			if (cacheFileExistchecker.exists()) {
				localLong = cacheFileExistchecker.lastModified();
			}
		} catch (final IOException e2) {
			ErrorLogger.logError(e2);
		}
		if (cacheFileExistchecker == null) {
			return;
		}

		String str = "downloadWebFile Url:" + paramString + " to:" + cacheFileExistchecker.getPath();

		boolean bRefresh = (localLong < DateTime.currentTimeMillis() - 48 * 60 * 60 * 1000) ? true : ((DateTime.currentTimeMillis() < localLong) ? true : false);

		if (bRefresh) {
			try {
				URL url = new URL(paramString);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				urlInputStream = urlConnection.getInputStream();
				localFileOutputStream = new FileOutputStream(cacheFileExistchecker);
				copy(urlInputStream, localFileOutputStream);
			} catch (final Throwable e) {
				ErrorLogger.logError(e);
				try {
					if (urlConnection != null) str = "response " + urlConnection.getResponseCode();
				} catch (final IOException e1) {
					ErrorLogger.logError(e1);
				}
				try {
					if (cacheFileExistchecker.exists()) {
						cacheFileExistchecker.delete();
					}
				} catch (Throwable e2) {
				}
			} finally {
				if (localFileOutputStream != null) {
					try {
						localFileOutputStream.close();
					} catch (Throwable localThrowable4) {
						ErrorLogger.logError(localThrowable4);
					}
				}

				if (urlInputStream != null) {
					try {
						urlInputStream.close();
					} catch (Throwable localThrowable5) {
						ErrorLogger.logError(localThrowable5);
					}
				}

				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}

		}// end of time criteria

	}

	public static void copy(InputStream paramInputStream, OutputStream paramOutputStream) throws IOException {
		byte[] arrayOfByte = new byte[4096];
		int localint = 0;

		while (true) {
			localint = paramInputStream.read(arrayOfByte);
			if (localint == -1) {
				break;
			}
			paramOutputStream.write(arrayOfByte, 0, localint);
		}
	}

	public static boolean isFileExist(int paramInt, String paramString) {
		try {
			File localFile = new File(getFilePath_Cache(paramInt, paramString));
			if (localFile.exists()) {
				return true;
			}
		} catch (Exception localException) {
		}
		return false;
	}
}
