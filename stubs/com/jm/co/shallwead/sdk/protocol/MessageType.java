// Stand-in for the ShallWeAd SDK's MessageType (a registered id for a message class): written from its callers here.
package com.jm.co.shallwead.sdk.protocol;

import com.jm.co.shallwead.sdk.stream.StreamReader;
import com.jm.co.shallwead.sdk.stream.StreamWriter;
import com.jm.co.shallwead.sdk.stream.Streamable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MessageType implements Streamable {
	private static Map sTypes = Collections.synchronizedMap(new HashMap());

	private int mId;
	private Class mClass;

	public MessageType() {
	}

	public MessageType(int id, Class messageClass) {
		mId = id;
		mClass = messageClass;
	}

	public Class getMessageClass() {
		return mClass;
	}

	public static void registerTypes(MessageType[] types) {
		for (MessageType type : types) {
			sTypes.put(type.mId, type);
		}
	}

	public static MessageType fromClass(Class messageClass) {
		synchronized (sTypes) {
			for (Object type : sTypes.values()) {
				if (((MessageType) type).mClass == messageClass) {
					return (MessageType) type;
				}
			}
		}
		throw new IllegalArgumentException("Unregistered message " + messageClass.getName());
	}

	@Override
	public void writeTo(StreamWriter writer) {
		writer.writeInt(mId);
	}

	@Override
	public void readFrom(StreamReader reader) {
		MessageType type = (MessageType) sTypes.get(reader.readInt());
		if (type == null) {
			throw new IllegalArgumentException("Unregistered message type");
		}
		mId = type.mId;
		mClass = type.mClass;
	}

	@Override
	public String describe() {
		return "MessageType " + mId + " " + (mClass == null ? null : mClass.getName());
	}
}
