// Stand-in for the ShallWeAd SDK's StreamHandler (what JMStructure hands its work to): written from its callers here.
package com.jm.co.shallwead.sdk.stream;

public interface StreamHandler {
	public boolean isAssignable(Class clazz, Class other);

	public void write(Object structure, StreamWriter writer);

	public void read(Object structure, StreamReader reader);

	public String asString(Object structure);
}
