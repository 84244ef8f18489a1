// Stand-in for MobSDK's ReflectHelper: imports a class by name and calls its static methods by
// name through plain reflection.
package com.mob.tools.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class ReflectHelper {
    private static final Map<String, Class<?>> CLASSES = new HashMap<>();

    /** Loads className and returns the name to pass to invokeStaticMethod. */
    public static synchronized String importClass(String className) throws Throwable {
        Class<?> c = Class.forName(className);
        CLASSES.put(className, c);
        return className;
    }

    @SuppressWarnings("unchecked")
    public static <T> T invokeStaticMethod(String className, String methodName, Object... args) throws Throwable {
        Class<?> c;
        synchronized (ReflectHelper.class) {
            c = CLASSES.get(className);
        }
        if (c == null) {
            throw new ClassNotFoundException("class \"" + className + "\" is not imported");
        }
        for (Method m : c.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) && m.getName().equals(methodName) && accepts(m.getParameterTypes(), args)) {
                return (T) m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException("static method \"" + methodName + "\" is not found in " + className);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> t) {
        if (!t.isPrimitive()) return t;
        if (t == int.class) return Integer.class;
        if (t == long.class) return Long.class;
        if (t == boolean.class) return Boolean.class;
        if (t == double.class) return Double.class;
        if (t == float.class) return Float.class;
        if (t == short.class) return Short.class;
        if (t == byte.class) return Byte.class;
        return Character.class;
    }
}
