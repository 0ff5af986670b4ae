// Stand-in for the ShallWeAd SDK's SdkBase (its server hosts and port, and its registered components): written from its callers here.
package com.jm.co.shallwead.sdk.common;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class SdkBase {
	protected static String primaryHost = "";
	protected static String secondaryHost = "";
	protected static int port = 0;

	private static Set sComponents = Collections.synchronizedSet(new LinkedHashSet());

	protected static void registerComponent(String name) {
		sComponents.add(name);
	}

	public static String getPrimaryHost() {
		return primaryHost;
	}

	public static String getSecondaryHost() {
		return secondaryHost;
	}

	public static int getPort() {
		return port;
	}
}
