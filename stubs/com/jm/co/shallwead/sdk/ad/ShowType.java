// Stand-in for the ShallWeAd SDK's ShowType: written from its callers here.
package com.jm.co.shallwead.sdk.ad;

public enum ShowType {
	Banner, Full
}
