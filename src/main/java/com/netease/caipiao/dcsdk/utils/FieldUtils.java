package com.netease.caipiao.dcsdk.utils;

import java.lang.reflect.Field;

public class FieldUtils {
    /** Reads the named field of target, declared in its class or a superclass, whatever its access;
     * null when there is no such field. */
    public static Object readField(Object target, String fieldName) throws IllegalAccessException {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
