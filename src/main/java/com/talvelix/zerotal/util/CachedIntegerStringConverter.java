/*
 * Converts an int to the decimal string of its absolute value, caching each string so repeated
 * values return the same String.
 */
package com.talvelix.zerotal.util;

import android.util.SparseArray;

public final class CachedIntegerStringConverter {
    
    private static final SparseArray<String> strings = new SparseArray<String>(100);
    
    public static String convert(int value) {
        int absValue = Math.abs(value);
        String rv = strings.get(absValue);
        if (rv == null) {
            rv = Integer.toString(absValue);
            strings.put(absValue, rv);
        }
        return rv;
    }
}
