/*
 * Serializable description of one ad: its title and text, display and content type, banner image
 * list, link, timing and budget values, and a geographic target given as a centre point and
 * radius. Identity rests on the ad key alone.
 */
package com.jm.co.shallwead.sdk.data;

import com.jm.co.shallwead.sdk.ad.ContentType;
import com.jm.co.shallwead.sdk.ad.GeoLocType;
import com.jm.co.shallwead.sdk.ad.ShowType;
import com.jm.co.shallwead.sdk.util.ObjectVector;
import com.cyrelix.lib.core.structure.JMStructure;

@SuppressWarnings("serial")
public class Advertisement extends JMStructure {
	
	public String mAdKey = "";
	public String mTitle = "";
	public String mDescription = "";
	
	public boolean mShowable = false;
	public ShowType mShowType = ShowType.Full;
	public ObjectVector mAdHTMLBannerImageIDXs = new ObjectVector(String.class);
	public ContentType mContentType = ContentType.None;
	public String mLinkURL = "";
	
	public long mDownloadedTime = 0L;
	public long mAd_EndTime = 0L;
	public long mAd_DailyBudget = 0L;
	
	public GeoLocType mGeoLocType = GeoLocType.National;
	public double mGeoLongtitude = 0.0;
	public double mGeoLatitude = 0.0;
	public double mGeoRadius = 0.0;
	
	
	@Override
	public boolean equals(final Object obj) {
		// Two ads are equal when their keys compare equal, whatever their other fields hold;
		// comparing with anything that is not an Advertisement falls back to the base equals.
		if (obj instanceof Advertisement) return (((Advertisement)obj).mAdKey.compareTo(this.mAdKey) == 0);
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Hashes the key alone, matching equals, with 0 for a null key.
		return mAdKey == null ? 0 : mAdKey.hashCode();
	}
	
	private ObjectVector mImageCache = null;
	
}
