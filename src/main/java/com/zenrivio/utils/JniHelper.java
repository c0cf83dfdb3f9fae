package com.zenrivio.utils;

import com.zenrivio.debug.Tracer;

/**
 * native file system helpers
 *
 */
public class JniHelper {
    static {
        /*
         * the library name can be overridden by a VM property.
         */
        final String property = System.getProperty("mfe.lib.jnihelper", "jnihelper");

        // A load failure is only logged, so the class still initializes. The native methods then
        // throw UnsatisfiedLinkError when they are called.
        try {
            System.loadLibrary(property);
        } catch (Throwable t) {
            if(Tracer.isLoggable("JniHelper", 6))
                Tracer.error("JniHelper", "load " + property, t);
        }
    }

    /**
     * get the real file path of a symbol link
     * @param linkPath the symbol link file path
     * @return the real file path of the symbol link
     */
    public static native String resolveSymLink(String linkPath);
    
    /**
     * get the file status
     * @param filePath the file path
     * @return the file status
     */
    public static native FileStat getFileStat(String filePath);
}
