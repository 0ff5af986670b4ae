/*
 * Reads values from a byte stream in the big-endian layout of DataInputStream, for the
 * StreamReader interface. Byte arrays and strings carry a four-byte int length prefix, and a
 * string length of -1 stands for null. Every checked exception is rethrown unchecked through
 * sneakyThrow, so the interface methods declare no throws clause. readObject builds an instance by
 * reflection and has it read its own fields from this same reader, so nested objects go on from
 * the current stream position.
 */
package com.jm.co.shallwead.sdk.io;

import com.jm.co.shallwead.sdk.stream.StreamReader;
import com.jm.co.shallwead.sdk.stream.Streamable;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataReader implements StreamReader {
	public DataInputStream input;

	public DataReader(InputStream ins)
    {
        input = new DataInputStream(ins);
    }

	@Override
	public byte[] readBytes() {
		byte[] bs = null;
		try {
			// The int prefix gives the array size; a negative value makes the allocation throw
			// NegativeArraySizeException, and readFully blocks until every byte arrives or throws
			// EOFException.
			int bsLen = input.readInt();
			bs = new byte[bsLen];
			input.readFully(bs);
		} catch (Throwable e) { throw sneakyThrow(e); }
		return bs;
	}

	@Override
	public boolean readBoolean() {
		boolean result = false;
		try {result = input.readBoolean();} catch (Throwable e) { throw sneakyThrow(e); }
		return result;
	}

	@Override
	public byte readByte() {
		byte result = 0;
		try {result = input.readByte();} catch (Throwable e) { throw sneakyThrow(e); }
		return result;
	}

	@Override
	public short readShort() {
		short result = 0;
		try {result = input.readShort();} catch (Throwable e) { throw sneakyThrow(e); }
		return result;
	}

	@Override
	public int readInt() {
		int result = 0;
		try {result = input.readInt();} catch (Throwable e) { throw sneakyThrow(e); }
		return result;
	}

	@Override
	public long readLong() {
		long result = 0;
		try {result = input.readLong();} catch (Throwable e) { throw sneakyThrow(e); }
		return result;
	}

	@Override
	public float readFloat() {
		float result = 0;
		try {result = input.readFloat();} catch (Throwable e) { throw sneakyThrow(e); }
		return result;
	}

	@Override
	public double readDouble() {
		double result = 0;
		try {result = input.readDouble();} catch (Throwable e) { throw sneakyThrow(e); }
		return result;
	}

	@Override
	public String readString() {
        try {
            int strLen = input.readInt();

            // -1 is the null marker that DataWriter.writeString emits, any other negative length
            // is rejected, and 0 returns "" without reading further.
            if (strLen == -1) {
                return null;
            } else if (strLen < -1) {
                throw new IOException("UTF Length is minus, " + strLen);
            } else {
                byte[] strBytes = new byte[strLen];

                if (strBytes.length > 0) {
                    input.readFully(strBytes);
                    return new String(strBytes, "UTF-8");
                } else {
                    return "";
                }
            }
        } catch (Throwable e) { throw sneakyThrow(e); }
    }

	@Override
	public Streamable readObject(Class type) {
		try {
			Streamable object = null;
			try {
				// The class needs an accessible no-arg constructor; reflection failures are turned
				// into IOException and then rethrown unchecked by the outer catch.
				object = (Streamable) type.newInstance();
			} catch (IllegalAccessException e) {
				throw new IOException(e.toString());
			} catch (InstantiationException e) {
				throw new IOException(e.toString());
			}
			
			// The object reads its fields back in the order its writeTo wrote them.
			object.readFrom(this);
			return object;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows the given exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The RuntimeException return type lets callers write "throw sneakyThrow(e)", so the
		// compiler treats the path as ending even though this method never returns.
		throw (T) thrown;
	}

}
