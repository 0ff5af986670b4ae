/*
 * Declares one method that compares two untyped objects and returns an int.
 */
package com.cyrelix.lib.core.structure;

public interface ObjectComparator {
	public int compare(Object lhs, Object rhs);
}
