/*
 * Loads a class by name and creates it, but only after checking it is a T.
 */
package com.telrara.commons.utils;

/**
 * Creates a T from a class name through its no-argument constructor.
 */
public class InstanceCreator<T> {

    @SuppressWarnings("deprecation")
    public T newInstance(Class<T> type, String className) throws ClassNotFoundException, InstantiationException,
                                                         IllegalAccessException {
        Class<?> clz = Class.forName(className);
        // The check comes before construction, so a class of the wrong type is never instantiated.
        // Class.forName has already loaded and initialised it, though.
        if (!type.isAssignableFrom(clz)) {
            throw new InstantiationException("class is not a " + type.getName() + "|class=" + className);
        }
        // Class.newInstance needs an accessible no-argument constructor and passes on whatever the
        // constructor throws, checked exceptions included, without wrapping them.
        return type.cast(clz.newInstance());
    }
}
