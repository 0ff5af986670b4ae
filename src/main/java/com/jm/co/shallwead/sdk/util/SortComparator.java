/*
 * Adapts an ObjectComparator to java.util.Comparator so that ObjectVector.sort can pass it to
 * Collections.sort; compare forwards both objects unchanged and returns the wrapped comparator's
 * result.
 */
package com.jm.co.shallwead.sdk.util;

import com.cyrelix.lib.core.structure.ObjectComparator;

import java.util.Comparator;

final class SortComparator implements Comparator {
    private final ObjectComparator objComparator;

    final ObjectVector owner;

    SortComparator(ObjectVector vector, ObjectComparator comparator) {
        super();
        this.owner = vector;
        this.objComparator = comparator;
    }

    @Override
    public int compare(Object objectA, Object objectB) {
        return this.objComparator.compare(objectA, objectB);
    }

}
