package com.common.library.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates instances of the type arguments that a subclass gives its generic base class.
 */
public class TypeUtil {

    /**
     * Walks up from the object's class to the first generic superclass and creates its i-th type
     * argument with the no-arg constructor. Returns null when there is no such class argument or it
     * cannot be created.
     */
    public static Object getInstance(Object o, int i) {
        Class<?> clazz = o.getClass();
        while (clazz != null && clazz != Object.class) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (i < args.length && args[i] instanceof Class) {
                    try {
                        return ((Class<?>) args[i]).newInstance();
                    } catch (InstantiationException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
}
