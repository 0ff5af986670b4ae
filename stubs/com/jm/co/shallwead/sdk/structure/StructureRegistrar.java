// Stand-in for the ShallWeAd SDK's StructureRegistrar, the StreamHandler that writes and reads a structure's public fields: written from its callers here.
package com.jm.co.shallwead.sdk.structure;

import com.jm.co.shallwead.sdk.stream.StreamHandler;
import com.jm.co.shallwead.sdk.stream.StreamReader;
import com.jm.co.shallwead.sdk.stream.StreamWriter;
import com.jm.co.shallwead.sdk.stream.Streamable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StructureRegistrar implements StreamHandler {

	@Override
	public boolean isAssignable(Class clazz, Class other) {
		return clazz != null && other.isAssignableFrom(clazz);
	}

	@Override
	public void write(Object structure, StreamWriter writer) {
		writeFields(structure, "", writer);
	}

	@Override
	public void read(Object structure, StreamReader reader) {
		readFields(structure, "", reader);
	}

	@Override
	public String asString(Object structure) {
		StringBuilder sb = new StringBuilder(structure.getClass().getSimpleName() + " {");
		for (Field f : fields(structure.getClass(), "")) {
			Object value = get(f, structure);
			if (value instanceof Streamable) value = ((Streamable) value).describe();
			else if (value instanceof byte[]) value = ((byte[]) value).length + " bytes";
			sb.append(" " + f.getName() + "=" + value + ",");
		}
		return sb.append(" }").toString();
	}

	// The public instance fields whose names start with prefix, by name: the order both ends of a stream agree on
	public static List<Field> fields(Class type, String prefix) {
		List<Field> result = new ArrayList<Field>();
		for (Field f : type.getFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && f.getName().startsWith(prefix)) {
				result.add(f);
			}
		}
		Collections.sort(result, new Comparator<Field>() {
			public int compare(Field a, Field b) {
				return a.getName().compareTo(b.getName());
			}
		});
		return result;
	}

	public static void writeFields(Object structure, String prefix, StreamWriter writer) {
		for (Field f : fields(structure.getClass(), prefix)) {
			Class t = f.getType();
			Object v = get(f, structure);
			if (t == String.class) writer.writeString((String) v);
			else if (t == boolean.class) writer.writeBoolean((Boolean) v);
			else if (t == byte.class) writer.writeByte((Byte) v);
			else if (t == short.class) writer.writeShort((Short) v);
			else if (t == int.class) writer.writeInt((Integer) v);
			else if (t == long.class) writer.writeLong((Long) v);
			else if (t == float.class) writer.writeFloat((Float) v);
			else if (t == double.class) writer.writeDouble((Double) v);
			else if (t == byte[].class) writer.writeBytes((byte[]) v);
			else if (t.isEnum()) writer.writeString(v == null ? null : ((Enum) v).name());
			else if (Streamable.class.isAssignableFrom(t)) writer.writeObject((Streamable) v);
			else throw new IllegalArgumentException("Unsupported field " + f);
		}
	}

	public static void readFields(Object structure, String prefix, StreamReader reader) {
		for (Field f : fields(structure.getClass(), prefix)) {
			Class t = f.getType();
			Object v = get(f, structure);
			if (t == String.class) v = reader.readString();
			else if (t == boolean.class) v = reader.readBoolean();
			else if (t == byte.class) v = reader.readByte();
			else if (t == short.class) v = reader.readShort();
			else if (t == int.class) v = reader.readInt();
			else if (t == long.class) v = reader.readLong();
			else if (t == float.class) v = reader.readFloat();
			else if (t == double.class) v = reader.readDouble();
			else if (t == byte[].class) v = reader.readBytes();
			else if (t.isEnum()) {
				String name = reader.readString();
				v = (name == null ? null : Enum.valueOf(t, name));
			}
			else if (Streamable.class.isAssignableFrom(t)) {
				// into the field's own instance, so that it keeps what it was made with (an ObjectVector's element type)
				if (v != null) ((Streamable) v).readFrom(reader);
				else v = reader.readObject(t);
			}
			else throw new IllegalArgumentException("Unsupported field " + f);
			try {
				f.set(structure, v);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static Object get(Field f, Object structure) {
		try {
			return f.get(structure);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
