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
	private static Map cacheMap = Collections.synchronizedMap(new HashMap());

	private static Bitmap decodeBitmap(byte[] paramArrayOfByte) {
		Bitmap localBitmap = null;
		if ((paramArrayOfByte == null) || (paramArrayOfByte.length <= 10)) {
			return null;
		}

		try {
			localBitmap = decodeScaled(paramArrayOfByte, NetworkUtils.getOrientedHeight(), Bitmap.Config.ARGB_8888);

		} catch (ActivityNotFoundException localActivityNotFoundException) {
		} catch (OutOfMemoryError err) {
			ErrorLogger.logError(err);
		} catch (Throwable localThrowable) {
			ErrorLogger.logError(localThrowable);
		}
		return localBitmap;
	}

	private static Bitmap decodeScaled(byte[] paramArrayOfByte, int paramInt, Bitmap.Config paramConfig) {
		BitmapFactory.Options localOptions = null;
		Bitmap localBitmap1 = null;

		try {
			localOptions = new BitmapFactory.Options();
			localOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(paramArrayOfByte, 0, paramArrayOfByte.length, localOptions);
			int i = 1;
			while (localOptions.outWidth > i * paramInt) {
				i *= 2;
			}
			if (i > 1) {
				i /= 2;
			}

			localOptions.inJustDecodeBounds = false;
			localOptions.inSampleSize = i;
			localOptions.inPreferredConfig = paramConfig;
			Bitmap localBitmap2 = BitmapFactory.decodeByteArray(paramArrayOfByte, 0, paramArrayOfByte.length, localOptions);

			if ((localBitmap2 != null) && (localBitmap2.getWidth() > paramInt)) {
				localBitmap1 = Bitmap.createScaledBitmap(localBitmap2, paramInt, localBitmap2.getHeight() * paramInt / localBitmap2.getWidth(), true);
				localBitmap2.recycle();
			} else {
				localBitmap1 = localBitmap2;
			}

		} catch (Throwable localThrowable) {
			System.gc();
			localBitmap1 = null;
			ErrorLogger.logError(localThrowable);

		}

		return localBitmap1;
	}

	public static void releaseAll(Object paramObject) {
		try {
			ObjectVector localObjectVector;
			synchronized (cacheMap) {
				localObjectVector = new ObjectVector();
				for (String localObject1 : (Set<String>) cacheMap.keySet()) {
					ImageCacheHolder localObject2 = (ImageCacheHolder) cacheMap.get(localObject1);

					synchronized (localObject2.list) {
						if (localObject2.list.indexOf(paramObject) >= 0) {
							localObject2.list.remove(paramObject);
							if (localObject2.list.size() <= 0) {
								localObject2.bitmap.recycle();
								localObjectVector.add(localObject1);
							}
						}

					}
				}
				Object localObject1 = localObjectVector.iterator();
				while (((Iterator) localObject1).hasNext()) {
					String str = (String) ((Iterator) localObject1).next();
					cacheMap.remove(str);
				}
			}
		} catch (Throwable localThrowable) {
			ErrorLogger.logError(localThrowable);
		}
	}

	public static Bitmap acquire(Object paramObject, int paramInt, String paramString) {
		Bitmap bm = acquireByType(paramObject, paramInt, paramString);
		if (bm == null) {
			bm = acquireByType(paramObject, paramInt, paramString);
		}

		return bm;
	}

	private static Bitmap acquireByType(Object paramObject, int paramInt, String paramString) {
		Bitmap result = null;
		switch (paramInt) {
		case 80: // Asset
			result = acquireAsset(paramObject, paramString);
			break;

		case 90: // Web
			result = acquireWeb(paramObject, paramString);
			break;
		default:
			result = acquire_Cache(paramObject, paramInt, paramString);
			break;

		}

		return result;
	}

	private static Bitmap acquireAsset(Object paramObject, String paramString) {
		Bitmap result = null;
		ImageCacheHolder cacheholder = null;

		try {
			String key = Manager_Cache.getCacheKey(80, paramString);
			String str = "acquire_Asset Key:" + key + ", Name:" + paramString;

			synchronized (cacheMap) {
				cacheholder = (ImageCacheHolder) cacheMap.get(key);
			}
			str = "acquire_Asset db " + cacheholder + ", " + Manager_Cache.isFileExist(80, paramString);
			if ((cacheholder == null) && (!Manager_Cache.isFileExist(80, paramString))) {
				str = "acquire_Asset from Asset result " + Manager_Cache.isFileExist(80, paramString);

				Manager_Cache.download_FromAssetOrServer(paramString);
			}
			if (cacheholder == null) {
				Bitmap localBitmap = decodeBitmap(Manager_Cache.loadOrFetch(80, paramString));
				str = "acquire_Asset result bm " + localBitmap;

				if (localBitmap != null) {
					cacheholder = new ImageCacheHolder();
					cacheholder.bitmap = localBitmap;
					synchronized (cacheMap) {
						if (cacheMap.get(key) == null) cacheMap.put(key, cacheholder);
						else { localBitmap.recycle(); cacheholder = (ImageCacheHolder) cacheMap.get(key); } // cached meanwhile
					}
				}
			}
			if (cacheholder != null) {
				synchronized (cacheholder.list) {
					if (cacheholder.list.indexOf(paramObject) < 0) {
						cacheholder.list.add(paramObject);
					}
				}

				result = cacheholder.bitmap;
			} else {
				Manager_Cache.deleteCache(80, paramString);
			}

		} catch (ActivityNotFoundException e) {
			if (result != null)
				result.recycle();
		} catch (Throwable e) {
			ErrorLogger.logError(e);
			if (result != null)
				result.recycle();
			Manager_Cache.deleteCache(80, paramString);
		}

		return result;
	}

	public static BitmapDrawable acquire_AssetDrawable(Object paramObject, String paramString) {
		Bitmap bmp = acquireAsset(paramObject, paramString);
		if (bmp == null) {
			bmp = acquireAsset(paramObject, paramString);
		}

		String str = "acquire_AssetDrawable " + bmp;

		return new BitmapDrawable(bmp);
	}

	private static Bitmap acquireWeb(Object paramObject, String paramString) {
		Bitmap result = null;
		ImageCacheHolder cacheholder = null;

		try {
			String key = Manager_Cache.getCacheKey(90, paramString);

			synchronized (cacheMap) {
				cacheholder = (ImageCacheHolder) cacheMap.get(key);
			}
			String str = "tryAcquire_Web1 " + paramString;

			str = "tryAcquire_Web2 " + (cacheholder == null) + ", " + Manager_Cache.isFileExist(90, paramString);

			if ((cacheholder == null) && (!Manager_Cache.isFileExist(90, paramString))) {
				Manager_Cache.download_FromWeb(paramString);
			}
			str = "tryAcquire_Web3 " + (cacheholder == null) + ", " + Manager_Cache.isFileExist(90, paramString);
			if (cacheholder == null) {
				Bitmap localBitmap = decodeBitmap(Manager_Cache.readFromCache(90, paramString));

				if (localBitmap != null) {
					cacheholder = new ImageCacheHolder();
					cacheholder.bitmap = localBitmap;
					synchronized (cacheMap) {
						if (cacheMap.get(key) == null) cacheMap.put(key, cacheholder);
						else { localBitmap.recycle(); cacheholder = (ImageCacheHolder) cacheMap.get(key); } // cached meanwhile
					}
				}
			}
			str = "tryAcquire_Web4 " + (cacheholder == null) + ", " + Manager_Cache.isFileExist(90, paramString);

			if (cacheholder == null) {
				Manager_Cache.deleteCache(90, paramString);
				return null;
			}
			synchronized (cacheholder.list) {
				if (cacheholder.list.indexOf(paramObject) < 0) {
					cacheholder.list.add(paramObject);
				}
			}

			result = cacheholder.bitmap;
			str = "tryAcquire_Web5 " + cacheholder.bitmap.getWidth() + ", " + cacheholder.bitmap.getRowBytes();
		} catch (ActivityNotFoundException localActivityNotFoundException) {
			if (result != null) {
				result.recycle();
			}
			result = null;

		} catch (Throwable localBitmap2) {
			ErrorLogger.logError(localBitmap2);
			if (result != null) {
				result.recycle();
			}
			result = null;

			Manager_Cache.deleteCache(90, paramString);
		}

		return result;
	}

	public static BitmapDrawable acquire_WebDrawable(Object paramObject, String paramString) {
		Bitmap bitmap = acquireWeb(paramObject, paramString);
		String rt = "acquire_Web1 " + bitmap;

		if (bitmap == null) {
			bitmap = acquireWeb(paramObject, paramString);
		}
		rt = "acquire_Web2 " + bitmap;

		return new BitmapDrawable(bitmap);
	}

	private static Bitmap acquire_Cache(Object paramObject, int paramInt, String paramString) {
		Bitmap result = null;
		ImageCacheHolder cacheholder = null;

		try {
			String str = Manager_Cache.getCacheKey(paramInt, paramString);

			synchronized (cacheMap) {
				cacheholder = (ImageCacheHolder) cacheMap.get(str);
			}
			if (cacheholder == null) {
				Bitmap localBitmap = decodeBitmap(Manager_Cache.loadOrFetch(paramInt, paramString));
				if (localBitmap != null) {
					cacheholder = new ImageCacheHolder();
					cacheholder.bitmap = localBitmap;
					synchronized (cacheMap) {
						if (cacheMap.get(str) == null) cacheMap.put(str, cacheholder);
						else { localBitmap.recycle(); cacheholder = (ImageCacheHolder) cacheMap.get(str); } // cached meanwhile
					}
				}
			}
			if (cacheholder != null) {
				synchronized (cacheholder.list) {
					if (cacheholder.list.indexOf(paramObject) < 0) {
						cacheholder.list.add(paramObject);
					}
				}

				result = cacheholder.bitmap;
			} else {
				Manager_Cache.deleteCache(paramInt, paramString);
			}
		} catch (ActivityNotFoundException localActivityNotFoundException) {
			if (result != null) {
				result.recycle();
			}
		} catch (Throwable localThrowable) {
			ErrorLogger.logError(localThrowable);
			if (result != null) {
				result.recycle();
			}

			Manager_Cache.deleteCache(paramInt, paramString);
		}

		return result;
	}
}
