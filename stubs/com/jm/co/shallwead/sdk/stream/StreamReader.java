// Stand-in for the ShallWeAd SDK's StreamReader: written from its callers here.
package com.jm.co.shallwead.sdk.stream;

public interface StreamReader {
	public boolean readBoolean();

	public byte readByte();

	public short readShort();

	public int readInt();

	public long readLong();

	public float readFloat();

	public double readDouble();

	public byte[] readBytes();

	public String readString();

	public Streamable readObject(Class type);
}
