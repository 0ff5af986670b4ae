/*
 * Serializable location structure whose text form is "Unknown Location" unless mKnowLocation is
 * set.
 */
package com.jm.co.shallwead.sdk.data;

import com.cyrelix.lib.core.structure.JMStructure;

@SuppressWarnings("serial")
public final class GeoLocation extends JMStructure {
	public static final String UnknownLocality = "Unknown";
	
	public boolean mKnowLocation = false;
	public double mLongtitude = 0, mLatitude = 0;
	public String mAddressLineEnglish = "", mAddressLineKorean = "";
	
	public String toString() {
		if (!mKnowLocation) return "Unknown Location";
		// Prints longitude before latitude, e.g. "Location (127.0 , 37.5)".
		return "Location (" + mLongtitude + " , " + mLatitude + ")";
	}
	
}
