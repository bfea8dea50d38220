/*
 * Reads one attribute from an AttributeDataUnit without the caller having to test the unit or its
 * map for null.
 */
package com.telrara.commons.utils;

import com.telrara.base.model.AttributeDataUnit;

public class AttributeInxUtils {

    /**
     * The named attribute, null when the unit or its attributes are null.
     */
    public static Object get(AttributeDataUnit unit, String name) {
        if (unit == null || unit.getAttributes() == null) {
            return null;
        }
        return unit.getAttributes().get(name);
    }
}
