/*
 * Keeps a Vector of elements whose stream form depends on elementType: Strings go through
 * writeString and readString, and Streamable objects through writeObject and readObject. writeTo
 * writes the element count, then each element; readFrom reads the count, clears the vector and
 * reads that many elements back. readFrom needs elementType, which only the Class constructor
 * sets. sort orders the elements in place through a SortComparator that wraps the given
 * ObjectComparator.
 */
package com.jm.co.shallwead.sdk.util;

import com.jm.co.shallwead.sdk.stream.StreamReader;
import com.jm.co.shallwead.sdk.stream.StreamWriter;
import com.jm.co.shallwead.sdk.stream.Streamable;
import com.cyrelix.lib.core.structure.JMStructure;
import com.cyrelix.lib.core.structure.ObjectComparator;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public final class ObjectVector implements Streamable, Serializable, Iterable {
	// Holds String or Streamable elements so they can be written to and read from a stream
	
	private Vector items = new Vector();
	
	/**
	 * Transient, so Java serialisation leaves it null after restoring an object.
	 */
	private transient Class elementType = null;
	
	public ObjectVector() {
		
	}
	
	public ObjectVector(Class type) {
		this();
		this.elementType = type;
	}
	
	public void add(Object obj) {
		// No type check is made here; an element that doesn't match elementType fails on the cast
		// when it is written or described.
		this.items.add(obj);
	}
	
	public Object get(int index) {
		return this.items.get(index);
	}
	
	public int size() {
		return this.items.size();
	}
	
	@Override
	public Iterator iterator() {
		return items.iterator();
	}
	
	public void sort(ObjectComparator comparator) {
        // Collections.sort reorders the Vector in place.
        Collections.sort(this.items, new SortComparator(this, comparator));
    }
	
	@Override
	public void writeTo(StreamWriter writer) {
		// The count comes first so readFrom knows how many elements follow; since the type is
		// checked per element, an empty vector writes only the count whatever its type.
		writer.writeInt(this.items.size());
		for(int i=0;i<this.items.size();i++) {
			if(JMStructure.isAssignable(this.elementType, String.class)) {
				writer.writeString((String)this.items.get(i));
			} else if(JMStructure.isAssignable(this.elementType, Streamable.class)) {
				writer.writeObject((Streamable)this.items.get(i));
			} else {
				throw new IllegalArgumentException("Unsupported Type");
			}
		}
	}

	@Override
	public void readFrom(StreamReader reader) {
		if(this.elementType == null) {
			throw new IllegalArgumentException("Type cannot be null");
		}
		
		int length = reader.readInt();
		// Clearing first makes the stream replace the contents instead of appending to them.
		this.items.clear();
		for(int i=0;i<length;i++) {
			if(JMStructure.isAssignable(this.elementType, String.class)) {
				this.items.add(reader.readString());
			} else if(JMStructure.isAssignable(this.elementType, Streamable.class)) {
				// elementType itself is the class passed to readObject, so each element is created
				// as exactly that type.
				this.items.add(reader.readObject(this.elementType));
			} else {
				throw new IllegalArgumentException("Unsupported Type");
			}
		}
	}	
	
	@Override
	public String describe() {
		StringBuilder sb = new StringBuilder();
		sb.append(" JMVector { \n");
		for(int i=0;i<this.items.size();i++) {
			if(JMStructure.isAssignable(this.elementType, String.class)) {
				String data = (String) this.items.get(i);
				sb.append(data+", \n");
			} else if(JMStructure.isAssignable(this.elementType, Streamable.class)) {
				Streamable data = (Streamable) this.items.get(i);
				// Concatenation uses the element's toString, not its describe method.
				sb.append(data+", \n");
			} else {
				throw new IllegalArgumentException("Unsupported Type");
			}
		}
		sb.append(" } \n");
		return sb.toString();
	}
}
