/*
 * Turns cached image bytes into Bitmaps and shares each decoded bitmap among the objects that
 * asked for it, keyed by the same cache key Manager_Cache uses. Each acquire call fetches the
 * bytes through Manager_Cache when needed, decodes them no wider than
 * NetworkUtils.getOrientedHeight(), and adds the caller to that bitmap's owner list.
 * releaseAll(owner) removes the owner everywhere, and once a bitmap has no owners left it is
 * recycled and dropped from the map. Callers must release every owner they pass in, or the bitmaps
 * stay in memory.
 */
package com.jm.co.shallwead.sdk;

import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.jm.co.shallwead.sdk.core.NetworkUtils;
import com.jm.co.shallwead.sdk.common.ErrorLogger;
import com.jm.co.shallwead.sdk.util.ObjectVector;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class Manager_Image {
	/**
	 * Maps a cache-key string to an ImageCacheHolder, which holds one bitmap and the list of its
	 * owners. Map lookups and changes lock on the map itself, and owner-list changes lock on that
	 * list.
	 */
	private static Map cacheMap = Collections.synchronizedMap(new HashMap());

	private static Bitmap decodeBitmap(byte[] bytes) {
		Bitmap bitmap = null;
		// Inputs of 10 bytes or fewer are treated as empty, and no decode is attempted.
		if ((bytes == null) || (bytes.length <= 10)) {
			return null;
		}

		try {
			bitmap = decodeScaled(bytes, NetworkUtils.getOrientedHeight(), Bitmap.Config.ARGB_8888);

		} catch (ActivityNotFoundException e) {
		} catch (OutOfMemoryError err) {
			ErrorLogger.logError(err);
		} catch (Throwable e) {
			ErrorLogger.logError(e);
		}
		return bitmap;
	}

	/**
	 * First reads only the bounds, then picks a power-of-two sample size that never makes the
	 * image narrower than maxWidth, and then scales exactly. Example: with outWidth 1500 and
	 * maxWidth 400, i goes 1 → 2 → 4 and is halved to 2. The decode is about 750 wide, so it is
	 * scaled to 400, and a 500-high decode becomes 500*400/750 = 266 high.
	 */
	private static Bitmap decodeScaled(byte[] bytes, int maxWidth, Bitmap.Config config) {
		BitmapFactory.Options options = null;
		Bitmap result = null;

		try {
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			int i = 1;
			while (options.outWidth > i * maxWidth) {
				i *= 2;
			}
			if (i > 1) {
				i /= 2;
			}

			options.inJustDecodeBounds = false;
			options.inSampleSize = i;
			options.inPreferredConfig = config;
			Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

			if ((decoded != null) && (decoded.getWidth() > maxWidth)) {
				result = Bitmap.createScaledBitmap(decoded, maxWidth, decoded.getHeight() * maxWidth / decoded.getWidth(), true);
				// The intermediate bitmap is no longer needed once the scaled copy exists, so it
				// is recycled.
				decoded.recycle();
			} else {
				result = decoded;
			}

		} catch (Throwable e) {
			System.gc();
			result = null;
			ErrorLogger.logError(e);

		}

		return result;
	}

	public static void releaseAll(Object owner) {
		try {
			ObjectVector released;
			synchronized (cacheMap) {
				released = new ObjectVector();
				// Keys are only collected during the loop and removed afterwards, because removing
				// entries while iterating the key set would break the iteration.
				for (String key : (Set<String>) cacheMap.keySet()) {
					ImageCacheHolder holder = (ImageCacheHolder) cacheMap.get(key);

					synchronized (holder.list) {
						if (holder.list.indexOf(owner) >= 0) {
							holder.list.remove(owner);
							// The bitmap is recycled only when its last owner leaves, so other
							// holders still see a valid bitmap.
							if (holder.list.size() <= 0) {
								holder.bitmap.recycle();
								released.add(key);
							}
						}

					}
				}
				Iterator keys = released.iterator();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					cacheMap.remove(key);
				}
			}
		} catch (Throwable e) {
			ErrorLogger.logError(e);
		}
	}

	/**
	 * A failed attempt deletes the cache file, so the single retry fetches the data again instead
	 * of decoding the same bytes.
	 */
	public static Bitmap acquire(Object owner, int type, String name) {
		Bitmap bm = acquireByType(owner, type, name);
		if (bm == null) {
			bm = acquireByType(owner, type, name);
		}

		return bm;
	}

	private static Bitmap acquireByType(Object owner, int type, String name) {
		Bitmap result = null;
		switch (type) {
		case 80: // Asset
			result = acquireAsset(owner, name);
			break;

		case 90: // Web
			result = acquireWeb(owner, name);
			break;
		default:
			result = acquire_Cache(owner, type, name);
			break;

		}

		return result;
	}

	private static Bitmap acquireAsset(Object owner, String name) {
		Bitmap result = null;
		ImageCacheHolder cacheholder = null;

		try {
			String key = Manager_Cache.getCacheKey(80, name);

			synchronized (cacheMap) {
				cacheholder = (ImageCacheHolder) cacheMap.get(key);
			}
			// When neither memory nor disk has the asset, the file is seeded from the bundled
			// asset or from the server.
			if ((cacheholder == null) && (!Manager_Cache.isFileExist(80, name))) {
				Manager_Cache.download_FromAssetOrServer(name);
			}
			if (cacheholder == null) {
				// The decode runs outside the map lock. If another thread stored the same key
				// meanwhile, this copy is recycled and the existing holder is used, so there is
				// one bitmap per key.
				Bitmap bitmap = decodeBitmap(Manager_Cache.loadOrFetch(80, name));
				if (bitmap != null) {
					cacheholder = new ImageCacheHolder();
					cacheholder.bitmap = bitmap;
					synchronized (cacheMap) {
						if (cacheMap.get(key) == null) cacheMap.put(key, cacheholder);
						else { bitmap.recycle(); cacheholder = (ImageCacheHolder) cacheMap.get(key); } // cached meanwhile
					}
				}
			}
			if (cacheholder != null) {
				synchronized (cacheholder.list) {
					// Each owner is listed only once, so one releaseAll per owner is enough to
					// free the bitmap.
					if (cacheholder.list.indexOf(owner) < 0) {
						cacheholder.list.add(owner);
					}
				}

				result = cacheholder.bitmap;
			} else {
				// Bytes that could not be decoded are deleted so the next attempt downloads them
				// again.
				Manager_Cache.deleteCache(80, name);
			}

		} catch (ActivityNotFoundException e) {
			if (result != null)
				result.recycle();
		} catch (Throwable e) {
			ErrorLogger.logError(e);
			if (result != null)
				result.recycle();
			Manager_Cache.deleteCache(80, name);
		}

		return result;
	}

	public static BitmapDrawable acquire_AssetDrawable(Object owner, String name) {
		Bitmap bmp = acquireAsset(owner, name);
		if (bmp == null) {
			bmp = acquireAsset(owner, name);
		}

		return new BitmapDrawable(bmp);
	}

	/**
	 * Unlike the asset and server paths, this uses readFromCache, so no background refresh starts.
	 * The file is downloaded only when it is missing.
	 */
	private static Bitmap acquireWeb(Object owner, String url) {
		Bitmap result = null;
		ImageCacheHolder cacheholder = null;

		try {
			String key = Manager_Cache.getCacheKey(90, url);

			synchronized (cacheMap) {
				cacheholder = (ImageCacheHolder) cacheMap.get(key);
			}
			if ((cacheholder == null) && (!Manager_Cache.isFileExist(90, url))) {
				Manager_Cache.download_FromWeb(url);
			}
			if (cacheholder == null) {
				Bitmap bitmap = decodeBitmap(Manager_Cache.readFromCache(90, url));

				if (bitmap != null) {
					cacheholder = new ImageCacheHolder();
					cacheholder.bitmap = bitmap;
					synchronized (cacheMap) {
						if (cacheMap.get(key) == null) cacheMap.put(key, cacheholder);
						else { bitmap.recycle(); cacheholder = (ImageCacheHolder) cacheMap.get(key); } // cached meanwhile
					}
				}
			}
			if (cacheholder == null) {
				Manager_Cache.deleteCache(90, url);
				return null;
			}
			synchronized (cacheholder.list) {
				if (cacheholder.list.indexOf(owner) < 0) {
					cacheholder.list.add(owner);
				}
			}

			result = cacheholder.bitmap;
		} catch (ActivityNotFoundException e) {
			if (result != null) {
				result.recycle();
			}
			result = null;

		} catch (Throwable e) {
			ErrorLogger.logError(e);
			if (result != null) {
				result.recycle();
			}
			result = null;

			Manager_Cache.deleteCache(90, url);
		}

		return result;
	}

	public static BitmapDrawable acquire_WebDrawable(Object owner, String url) {
		Bitmap bitmap = acquireWeb(owner, url);
		if (bitmap == null) {
			bitmap = acquireWeb(owner, url);
		}
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Handles every type other than 80 and 90. An unknown type makes getCacheKey throw, which ends
	 * in the catch below and returns null.
	 */
	private static Bitmap acquire_Cache(Object owner, int type, String name) {
		Bitmap result = null;
		ImageCacheHolder cacheholder = null;

		try {
			String key = Manager_Cache.getCacheKey(type, name);

			synchronized (cacheMap) {
				cacheholder = (ImageCacheHolder) cacheMap.get(key);
			}
			if (cacheholder == null) {
				// loadOrFetch downloads in the calling thread if the file is missing, and
				// otherwise returns the cached bytes and may start a background refresh.
				Bitmap bitmap = decodeBitmap(Manager_Cache.loadOrFetch(type, name));
				if (bitmap != null) {
					cacheholder = new ImageCacheHolder();
					cacheholder.bitmap = bitmap;
					synchronized (cacheMap) {
						if (cacheMap.get(key) == null) cacheMap.put(key, cacheholder);
						else { bitmap.recycle(); cacheholder = (ImageCacheHolder) cacheMap.get(key); } // cached meanwhile
					}
				}
			}
			if (cacheholder != null) {
				synchronized (cacheholder.list) {
					if (cacheholder.list.indexOf(owner) < 0) {
						cacheholder.list.add(owner);
					}
				}

				result = cacheholder.bitmap;
			} else {
				Manager_Cache.deleteCache(type, name);
			}
		} catch (ActivityNotFoundException e) {
			if (result != null) {
				result.recycle();
			}
		} catch (Throwable e) {
			ErrorLogger.logError(e);
			if (result != null) {
				result.recycle();
			}

			Manager_Cache.deleteCache(type, name);
		}

		return result;
	}
}
