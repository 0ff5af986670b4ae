/*
 * Request structure carrying the ad key, app key and package, a duration defaulting to -1, and a
 * new GeoLocation for each instance.
 */
package com.jm.co.shallwead.sdk.data;

import com.cyrelix.lib.core.structure.JMStructure;

@SuppressWarnings("serial")
public class AdRequest extends JMStructure {
	public AdRequest() {};
	
	public String mAdKey = "";
	public String mAppKey = ""; // SDK AppKey
	public String mAppPackage = "";
	public int mDuration = -1;
	public GeoLocation mLocation = new GeoLocation();
}
