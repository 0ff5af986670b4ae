/*
 * Writes values to an output stream in the layout DataReader reads: big-endian primitives from
 * DataOutputStream, an int length before byte arrays and UTF-8 strings, and -1 for a null string.
 * Checked exceptions are rethrown unchecked. writeObject hands the object this writer so its
 * writeTo can call back into these methods. flushAndClose closes dataOutput, which also closes the
 * wrapped stream, so no writes can follow it.
 */
package com.jm.co.shallwead.sdk.io;

import com.jm.co.shallwead.sdk.stream.StreamWriter;
import com.jm.co.shallwead.sdk.stream.Streamable;

import java.io.DataOutputStream;
import java.io.OutputStream;

public final class DataWriter implements StreamWriter {
	
	public DataOutputStream dataOutput;
	public OutputStream out;
	
	public DataWriter(OutputStream os) {
		out = os;
		dataOutput = new DataOutputStream(out);
	}
	
	public void flushAndClose()
	{
        try 
        {
        	dataOutput.flush();
        	dataOutput.close();
        } 
        catch (Throwable e) { throw sneakyThrow(e); }
	}

	@Override
	public void writeBoolean(boolean v) {
		try {dataOutput.writeBoolean(v);} catch (Throwable e) { throw sneakyThrow(e); }
	}

	@Override
	public void writeByte(byte v) {
		try {dataOutput.writeByte(v);} catch (Throwable e) { throw sneakyThrow(e); }		
	}

	@Override
	public void writeShort(short v) {
		try {dataOutput.writeShort(v);} catch (Throwable e) { throw sneakyThrow(e); }			
	}

	@Override
	public void writeInt(int v) {
		try {dataOutput.writeInt(v);} catch (Throwable e) { throw sneakyThrow(e); }	
	}

	@Override
	public void writeLong(long v) {
		try {dataOutput.writeLong(v);} catch (Throwable e) { throw sneakyThrow(e); }	
	}

	@Override
	public void writeFloat(float v) {
		try {dataOutput.writeFloat(v);} catch (Throwable e) { throw sneakyThrow(e); }	
	}

	@Override
	public void writeDouble(double v) {
		try {dataOutput.writeDouble(v);} catch (Throwable e) { throw sneakyThrow(e); }
	}

	@Override
	public void writeBytes(byte[] bs) {
		// A null array throws NullPointerException before the length is written, so nothing is
		// written for it.
		try {dataOutput.writeInt(bs.length); dataOutput.write(bs);} catch (Throwable e) { throw sneakyThrow(e); }	
	}

	@Override
	public void writeString(String str) {
        try {
            if (str == null) {
                // -1 keeps null distinct from the empty string, which is written as length 0.
                dataOutput.writeInt(-1);
            } else {
                byte[] strBytes = str.getBytes("UTF-8");
                // The prefix counts UTF-8 bytes, not characters; "é" is one character but two
                // bytes, so the prefix is 2.
                dataOutput.writeInt(strBytes.length);
                dataOutput.write(strBytes);
                // Only non-null strings flush the wrapped stream here; the other write methods
                // leave flushing to flushAndClose.
                dataOutput.flush();
            }
        } catch (Throwable e) { throw sneakyThrow(e); }
	}


	@Override
	public void writeObject(Streamable object) {
		// Not wrapped in try, since the object's writeTo goes through this writer's methods, which
		// already rethrow.
		object.writeTo(this);
	}

	// Rethrows the given exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
