/*
 * Null-tolerant reflection helpers where a failed lookup returns null instead of throwing.
 * getClass, getMethod, getField and getConstructor produce handles that invoke, getFieldValue,
 * setFieldValue and newInstance consume. Each of the latter does nothing with a null handle and
 * swallows any reflective exception, returning the caller's default, null or nothing. Accessors
 * switch off access checks before use, which lets them reach private members.
 */
package com.samsung.android.smcore;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class CompatUtils {
	/**
	 * Returns null for a null or empty name, or for an unknown class.
	 */
	public static Class<?> getClass(final String name) {
		Class<?> cls = null;

		if (!TextUtils.isEmpty(name)) {
			try {
				cls = Class.forName(name);
			} catch (ClassNotFoundException e) {
			}
		}

		return cls;
	}

	public static Method getMethod(final Class<?> cls, final String name,
			final Class<?>... parameterTypes) {
		Method method = null;

		if (cls != null && !TextUtils.isEmpty(name)) {
			try {
				// Finds public members, including inherited ones. The fallback finds non-public
				// ones declared on cls itself only, so a private inherited method yields null.
				method = cls.getMethod(name, parameterTypes);
			} catch (NoSuchMethodException e) {
				try {
					method = cls.getDeclaredMethod(name, parameterTypes);
				} catch (NoSuchMethodException e1) {
				}
			}
		}

		return method;
	}

	public static Field getField(final Class<?> cls, final String name) {
		Field field = null;

		if (cls != null && !TextUtils.isEmpty(name)) {
			try {
				// Sees only fields declared directly on cls, of any visibility. An inherited field
				// yields null.
				field = cls.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
			}
		}

		return field;
	}

	public static Constructor<?> getConstructor(final Class<?> cls,
			final Class<?>... parameterTypes) {
		Constructor<?> constructor = null;

		// A null array yields null. Calling with no types passes an empty array, which selects the
		// no-argument constructor.
		if (cls != null && parameterTypes != null) {
			try {
				constructor = cls.getConstructor(parameterTypes);
			} catch (NoSuchMethodException e) {
				try {
					constructor = cls.getDeclaredConstructor(parameterTypes);
				} catch (NoSuchMethodException e1) {
				}
			}
		}

		return constructor;
	}

	public static Object newInstance(final Constructor<?> constructor,
			final Object... initargs) {
		Object object = null;

		if (constructor != null) {
			try {
				constructor.setAccessible(true);
				// Exceptions thrown by the constructor body are swallowed as well, giving null.
				object = constructor.newInstance(initargs);
			} catch (Exception e) {
			}
		}

		return object;
	}

	public static <T> T invoke(final Object receiver,
			final T defaultValue, final Method method, final Object... args) {
		T result = defaultValue;
		if (method != null) {
			try {
				method.setAccessible(true);
				// A null return from the method replaces the default. The cast is unchecked, so a
				// wrong T fails at the caller's use, not here.
				result = (T) method.invoke(receiver, args);
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static <T> T getFieldValue(final Object receiver,
			final T defaultValue, final Field field) {
		T result = defaultValue;
		if (field != null) {
			try {
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				// A primitive comes back boxed and replaces the default, e.g. a boolean false
				// field overrides a default of true.
				result = (T) field.get(receiver);
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static void setFieldValue(final Object receiver, final Field field,
			final Object value) {
		if (field != null) {
			try {
				if (!field.isAccessible()) {
					field.setAccessible(true);
				}
				// Failures such as a type mismatch are ignored, leaving the field unchanged.
				field.set(receiver, value);
			} catch (Exception e) {
			}
		}
	}

	// do not allow to create any instance
	private CompatUtils() {
	}
}
