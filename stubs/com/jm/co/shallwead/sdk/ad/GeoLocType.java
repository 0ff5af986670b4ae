// Stand-in for the ShallWeAd SDK's GeoLocType: written from its callers here.
package com.jm.co.shallwead.sdk.ad;

public enum GeoLocType {
	National
}
