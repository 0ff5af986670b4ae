/*
 * Routes streaming of every subclass instance through one static handler shared by all instances.
 * writeTo, readFrom and describe delegate to it and are final, so subclasses cannot replace them.
 * Until setHandler installs a handler, writing and reading do nothing, describe returns null and
 * isAssignable returns false.
 */
package com.cyrelix.lib.core.structure;

import com.jm.co.shallwead.sdk.stream.StreamHandler;
import com.jm.co.shallwead.sdk.stream.StreamReader;
import com.jm.co.shallwead.sdk.stream.StreamWriter;
import com.jm.co.shallwead.sdk.stream.Streamable;

import java.io.Serializable;

public abstract class JMStructure implements Streamable, Serializable {
	private static StreamHandler s_handler = null;
	
	public static void setHandler(StreamHandler handler) {
		s_handler = handler;
	}
	
	public static boolean isAssignable(Class clazz, Class other) {
		return (s_handler != null ? s_handler.isAssignable(clazz, other) : false);
	}
	
	@Override
	public final void writeTo(StreamWriter writer) {
		if (s_handler != null) {
			s_handler.write(this, writer);
		}
	}
	
	@Override
	public final void readFrom(StreamReader reader) {
		if (s_handler != null) {
			s_handler.read(this, reader);
		}
	}
	
	@Override
	public final String describe() { 
		return (s_handler != null ? s_handler.asString(this) : null); 
	}
}
