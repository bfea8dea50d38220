/*
 * Contract for objects that expose a map of named attributes.
 */
package com.telrara.base.model;

import java.util.Map;

/**
 * Something that carries named attributes.
 */
public interface AttributeDataUnit {

    public Map<String, Object> getAttributes();
}
