// Stand-in for the ShallWeAd SDK's StreamWriter: written from its callers here.
package com.jm.co.shallwead.sdk.stream;

public interface StreamWriter {
	public void writeBoolean(boolean v);

	public void writeByte(byte v);

	public void writeShort(short v);

	public void writeInt(int v);

	public void writeLong(long v);

	public void writeFloat(float v);

	public void writeDouble(double v);

	public void writeBytes(byte[] bs);

	public void writeString(String str);

	public void writeObject(Streamable object);
}
