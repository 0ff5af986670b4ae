// Stand-in for the ShallWeAd SDK's ImageCacheHolder (a cached bitmap and the owners holding it): written from its callers here.
package com.jm.co.shallwead.sdk;

import android.graphics.Bitmap;

import java.util.Vector;

final class ImageCacheHolder {
	Bitmap bitmap = null;
	final Vector list = new Vector();
}
