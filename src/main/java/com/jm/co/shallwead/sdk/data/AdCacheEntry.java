/*
 * Serializable structure describing a cached ad by key, with its show, content and geographic
 * types and a download time that defaults to -1.
 */
package com.jm.co.shallwead.sdk.data;

import com.jm.co.shallwead.sdk.ad.ContentType;
import com.jm.co.shallwead.sdk.ad.GeoLocType;
import com.jm.co.shallwead.sdk.ad.ShowType;
import com.cyrelix.lib.core.structure.JMStructure;

@SuppressWarnings("serial")
public class AdCacheEntry extends JMStructure {
	
	public String mAdKey = "";
	public ShowType mShowType = ShowType.Banner;
	public ContentType mContentType = ContentType.Both;
	public GeoLocType mGeoLocType = GeoLocType.National;
	public long mDownloadTime = -1;
	
}
