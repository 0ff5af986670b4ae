// Stand-in for the ShallWeAd SDK's ObjectSerializer (a message's fields on the wire): written from its callers here.
package com.jm.co.shallwead.sdk.protocol;

import com.jm.co.shallwead.sdk.stream.StreamReader;
import com.jm.co.shallwead.sdk.stream.StreamWriter;
import com.jm.co.shallwead.sdk.structure.StructureRegistrar;

public final class ObjectSerializer {

	public static void serialize(Object entry, StreamWriter writer) {
		StructureRegistrar.writeFields(entry, "Call_", writer);
	}

	public static void deserialize(Object entry, String prefix, StreamReader reader) {
		StructureRegistrar.readFields(entry, prefix, reader);
	}
}
