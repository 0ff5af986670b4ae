// Stand-in for the ShallWeAd SDK's ContentType: written from its callers here.
package com.jm.co.shallwead.sdk.ad;

public enum ContentType {
	None, Both
}
