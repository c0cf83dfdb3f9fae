/*
 * Shared reflection helpers that resolve a class, method or field by name, or construct, invoke or
 * read through one. Exceptions become null or a default supplied by the caller instead of being
 * thrown. Each helper accepts a null target from an earlier lookup and returns its default, so
 * callers can chain calls without checks. ServiceLookup resolves ServiceManager.getService once,
 * when the nested class initialises, and reuses it for every service name.
 */
package com.samsung.android.sm.base.sysinfo;

import android.os.IBinder;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectUtils {
    public static Class<?> loadClass(String className) {
        Class<?> c = null;
        if (!TextUtils.isEmpty(className)) {
            try {
                c = Class.forName(className);
            } catch (ClassNotFoundException e) {
            }
        }
        return c;
    }

    /**
     * Tries public methods, including inherited ones, first, then any method declared on cls
     * itself; null when neither matches.
     */
    public static Method findMethod(Class<?> cls, String name, Class<?>... parameters) {
        Method method = null;
        if (cls != null && !TextUtils.isEmpty(name)) {
            try {
                method = cls.getMethod(name, parameters);
            } catch (NoSuchMethodException e) {
                try {
                    method = cls.getDeclaredMethod(name, parameters);
                } catch (NoSuchMethodException e1) {
                }
            }
        }
        return method;
    }

    /**
     * Only fields declared on cls itself are found, not inherited ones.
     */
    public static Field findField(Class<?> cls, String name) {
        Field field = null;
        if (cls != null && !TextUtils.isEmpty(name)) {
            try {
                field = cls.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
            }
        }
        return field;
    }

    public static Object newInstance(Constructor<?> constructor, Object... parameters) {
        Object result = null;
        if (constructor != null) {
            try {
                constructor.setAccessible(true);
                result = constructor.newInstance(parameters);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static <T> T invokeMethod(Object instance, T defaultResult, Method method,
            Object... arguments) {
        T result = defaultResult;
        if (method != null) {
            try {
                method.setAccessible(true);
                // The cast is unchecked, so a wrong T surfaces as a ClassCastException at the
                // caller's assignment, outside this try. Unboxing a null default also fails at the
                // caller.
                result = (T) method.invoke(instance, arguments);
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static <T> T readField(Object obj, T defaultResult, Field field) {
        T result = defaultResult;
        if (field != null) {
            try {
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                result = (T) field.get(obj);
            } catch (Exception ex) {
            }
        }
        return result;
    }

    public static class ServiceLookup {
        private static final Class<?> serviceManagerClass =
                ReflectUtils.loadClass("android.os.ServiceManager");
        private static final Method getServiceMethod =
                ReflectUtils.findMethod(serviceManagerClass, "getService", String.class);

        public static IBinder getService(String serviceName) {
            return ReflectUtils.invokeMethod(null, null, getServiceMethod, serviceName);
        }
    }
}
