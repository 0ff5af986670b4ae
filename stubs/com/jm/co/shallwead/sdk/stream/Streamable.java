// Stand-in for the ShallWeAd SDK's Streamable: written from its callers here.
package com.jm.co.shallwead.sdk.stream;

public interface Streamable {
	public void writeTo(StreamWriter writer);

	public void readFrom(StreamReader reader);

	public String describe();
}
