/*
 * Builds an Android engine whose environment atoms describe the running device. buildEnvAtoms
 * reads public static fields of Build and Build.VERSION, and the static getRadioVersion method, by
 * reflection. It adds a name and string value pair for each one that is present and of the
 * expected type; anything missing or failing is skipped rather than thrown. The resulting array
 * goes to the base constructor together with the caller's config atoms.
 */
package com.zenrivio.engine.android;

import android.os.Build;

import com.zenrivio.engine.ConfigAtom;
import com.zenrivio.engine.ConfigEnvAtom;
import com.zenrivio.engine.EngineException;
import com.zenrivio.engine.MCSEngineBase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MCSEngine extends MCSEngineBase {

    /**
     * buildEnvAtoms is static because no instance member can be used before the super call
     * completes.
     */
    public MCSEngine(ConfigAtom[] configAtoms)
        throws EngineException {
        super(configAtoms, buildEnvAtoms());
    }

    /**
     * Reads a public static String field; a missing field, a value of another type or any other
     * reflection error gives null.
     */
    private static String getStaticString(Class<?> clazz, String name) {
        String result;
        try {
            Field f = clazz.getField(name);
            result = (String)f.get(null);
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Integer version for int fields such as SDK_INT. Field.get boxes the primitive, so the cast
     * succeeds for an int field and fails, giving null, for any other type.
     */
    private static Integer getStaticInteger(Class<?> clazz, String name) {
        Integer result;
        try {
            Field f = clazz.getField(name);
            result = (Integer)f.get(null);
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Long counterpart, used for the long TIME field.
     */
    private static Long getStaticLong(Class<?> clazz, String name) {
        Long result;
        try {
            Field f = clazz.getField(name);
            result = (Long)f.get(null);
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    /**
     * Calls a public static method that takes no arguments, since a null parameter-type array
     * means none. Any failure, including an exception thrown by the method itself, gives null.
     */
    private static String invokeStaticString(Class<?> clazz, String name) {
        String result;
        try {
            Method m = clazz.getMethod(name, (Class<?>[])null);
            result = (String)m.invoke(null, (Object[])null);
        } catch (Exception e) {
            result = null;
        }

        return result;
    }

    private static ConfigEnvAtom[] buildEnvAtoms() {
        // The array has 26 slots, but at most 25 atoms are added (one fixed plus 24 optional), so
        // it always ends with at least one null, and with more when fields are absent.
        ConfigEnvAtom[] atoms = new ConfigEnvAtom[26];
        int pos = 0;
        // The platform atom is always present and always first.
        atoms[pos++] = new ConfigEnvAtom("PLATFORM_TYPE", "android");

        String s;

        s = getStaticString(android.os.Build.VERSION.class, "CODENAME");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_VER_CODENAME", s);
        }
        s = getStaticString(android.os.Build.VERSION.class, "INCREMENTAL");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_VER_INCREMENTAL", s);
        }
        s = getStaticString(android.os.Build.VERSION.class, "RELEASE");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_VER_RELEASE", s);
        }

        // SDK_INT is stored as its decimal string, so 30 becomes "30".
        Integer i = getStaticInteger(android.os.Build.VERSION.class, "SDK_INT");
        if (i != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_VER_SDK_INT", i.toString());
        }

        s = getStaticString(android.os.Build.class, "BOARD");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_BOARD", s);
        }
        s = getStaticString(android.os.Build.class, "BOOTLOADER");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_BOOTLOADER", s);
        }
        s = getStaticString(android.os.Build.class, "BRAND");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_BRAND", s);
        }
        s = getStaticString(android.os.Build.class, "CPU_ABI");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_CPU_ABI", s);
        }
        s = getStaticString(android.os.Build.class, "CPU_ABI2");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_CPU_ABI2", s);
        }
        s = getStaticString(android.os.Build.class, "DEVICE");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_DEVICE", s);
        }
        s = getStaticString(android.os.Build.class, "DISPLAY");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_DISPLAY", s);
        }
        s = getStaticString(android.os.Build.class, "FINGERPRINT");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_FINGERPRINT", s);
        }
        s = getStaticString(android.os.Build.class, "HARDWARE");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_HARDWARE", s);
        }
        s = getStaticString(android.os.Build.class, "HOST");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_HOST", s);
        }
        s = getStaticString(android.os.Build.class, "ID");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_ID", s);
        }

        s = getStaticString(android.os.Build.class, "MANUFACTURER");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_MANUFACTURER", s);
        }
        s = getStaticString(android.os.Build.class, "MODEL");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_MODEL", s);
        }
        s = getStaticString(android.os.Build.class, "PRODUCT");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_PRODUCT", s);
        }
        s = getStaticString(android.os.Build.class, "SERIAL");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_SERIAL", s);
        }
        s = getStaticString(android.os.Build.class, "TAGS");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_TAGS", s);
        }

        // TIME is stored as the decimal string of its long value.
        Long l = getStaticLong(android.os.Build.class, "TIME");
        if (l != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_TIME", l.toString());
        }
        s = getStaticString(android.os.Build.class, "TYPE");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_TYPE", s);
        }
        s = getStaticString(android.os.Build.class, "USER");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_USER", s);
        }

        // The radio version comes from a method rather than a field, so it uses the invoke helper.
        s = invokeStaticString(android.os.Build.class, "getRadioVersion");
        if (s != null) {
            atoms[pos++] = new ConfigEnvAtom("BLD_RADIO_VERSION", s);
        }

        // Filled slots are contiguous from index 0, because pos only advances when an atom is
        // written.
        return atoms;
    }
}
