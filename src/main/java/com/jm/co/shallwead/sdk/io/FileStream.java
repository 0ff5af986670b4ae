package com.jm.co.shallwead.sdk.io;

import com.jm.co.shallwead.sdk.common.ErrorLogger;
import com.jm.co.shallwead.sdk.stream.StreamReader;
import com.jm.co.shallwead.sdk.stream.StreamWriter;
import com.jm.co.shallwead.sdk.stream.Streamable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads and writes the same length-prefixed, big-endian layout as DataReader and DataWriter, at
 * the file's current position.
 */
public final class FileStream implements StreamReader, StreamWriter {
	public RandomAccessFile file = null ;
	
	public FileStream(String path)
	{
        try {
            // Mode "rw" creates the file when it does not exist; an open failure is logged and
            // then rethrown.
            file = new RandomAccessFile(path, "rw");
        } catch (FileNotFoundException e) {
        	ErrorLogger.logException(e);
        	throw sneakyThrow(e);
        }
    }
	
	public FileStream(String path, String mode)
    {
        try {
            // Unlike the one-argument constructor, open failures here are rethrown without
            // logging; mode follows RandomAccessFile, such as "r" or "rw".
            file = new RandomAccessFile(path, mode);
        } catch (Throwable e) {
        	throw sneakyThrow(e);
        }
    }

	public void close() {
        try {
            // A failed close is only logged, never thrown to the caller.
            file.close();
        } catch (IOException e) {
        	ErrorLogger.logException(e);
        }
    }

	@Override
	public void writeBoolean(boolean v) {
		try {file.writeBoolean(v);} catch (Throwable e) { throw sneakyThrow(e); }
	}

	@Override
	public void writeByte(byte v) {
		try {file.writeByte(v);} catch (Throwable e) { throw sneakyThrow(e); }		
	}

	@Override
	public void writeShort(short v) {
		try {file.writeShort(v);} catch (Throwable e) { throw sneakyThrow(e); }			
	}

	@Override
	public void writeInt(int v) {
		try {file.writeInt(v);} catch (Throwable e) { throw sneakyThrow(e); }	
	}

	@Override
	public void writeLong(long v) {
		try {file.writeLong(v);} catch (Throwable e) { throw sneakyThrow(e); }	
	}

	@Override
	public void writeFloat(float v) {
		try {file.writeFloat(v);} catch (Throwable e) { throw sneakyThrow(e); }	
	}

	@Override
	public void writeDouble(double v) {
		try {file.writeDouble(v);} catch (Throwable e) { throw sneakyThrow(e); }
	}

	@Override
	public void writeBytes(byte[] bs) {
		// Length first, then the raw bytes, matching readBytes.
		try {file.writeInt(bs.length); file.write(bs);} catch (Throwable e) { throw sneakyThrow(e); }	
	}
    
	@Override
	public void writeString(String str) {
        try {
            if (str == null) {
                // -1 stands for null and reads back as null in readString.
                file.writeInt(-1);
            } else {
                byte[] strBytes = str.getBytes("UTF-8");
                file.writeInt(strBytes.length);
                // RandomAccessFile has no flush; each write goes to the file directly.
                file.write(strBytes);
            }
        } catch (Throwable e) { throw sneakyThrow(e); }
	}

	@Override
	public void writeObject(Streamable object) {
		object.writeTo(this);
	}

	@Override
	public byte[] readBytes() {		
		byte[] bs = null;
		try {
			// A negative length makes the array allocation throw, and that exception propagates
			// unwrapped.
			int bsLen = file.readInt();
			bs = new byte[bsLen];
			readFully(bs);
		} catch (Throwable e) { throw sneakyThrow(e); }
		return bs;
	}
	
	public void readFully(byte[] bs) {
		try {file.readFully(bs);} catch (Throwable e) { throw sneakyThrow(e); }
		
	}	
	
	@Override
	public boolean readBoolean() {
		boolean result = false;
		try {result = file.readBoolean();} catch (Throwable e) { throw sneakyThrow(e); }
		return result;
	}

	@Override
	public byte readByte() {
		byte result = 0;
		try {result = file.readByte();} catch (Throwable e) { throw sneakyThrow(e); }
		return result;
	}

	@Override
	public short readShort() {
		short result = 0;
		try {result = file.readShort();} catch (Throwable e) { throw sneakyThrow(e); }
		return result;
	}

	@Override
	public int readInt() {
		int result = 0;
		try {result = file.readInt();} catch (Throwable e) { throw sneakyThrow(e); }
		return result;
	}

	@Override
	public long readLong() {
		long result = 0;
		try {result = file.readLong();} catch (Throwable e) { throw sneakyThrow(e); }
		return result;
	}

	@Override
	public float readFloat() {
		float result = 0;
		try {result = file.readFloat();} catch (Throwable e) { throw sneakyThrow(e); }
		return result;
	}

	@Override
	public double readDouble() {
		double result = 0;
		try {result = file.readDouble();} catch (Throwable e) { throw sneakyThrow(e); }
		return result;
	}

	@Override
	public String readString() {
        try {
            int strLen = file.readInt();
            // Covers the -1 that writeString stores for null; the cap is 10 * 1024 * 1024 =
            // 10,485,760 bytes.
            if (strLen < 0 || strLen > (10 * 1024 * 1024)) {
                // negative or larger than 10 MB: read as null
            } else {
                byte[] strBytes = new byte[strLen];

                // Zero length returns "" so an empty string and null stay distinct.
                if (strBytes.length > 0) {
                    file.readFully(strBytes);
                    return new String(strBytes, "UTF-8");
                } else {
                    return "";
                }
            }
        } catch (Throwable e) { throw sneakyThrow(e); }

        // Reached only when the length was out of range above.
        return null;
    }

	@Override
	public Streamable readObject(Class type) {
		try {
			Streamable object = null;
			try {
				// The type needs an accessible no-argument constructor; reflection failures become
				// IOException with the original message.
				object = (Streamable) type.newInstance();
			} catch (IllegalAccessException e) {
				throw new IOException(e.toString());
			} catch (InstantiationException e) {
				throw new IOException(e.toString());
			}
			
			// readFrom must consume fields in the order writeTo wrote them.
			object.readFrom(this);
			return object;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	// Rethrows the given exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
