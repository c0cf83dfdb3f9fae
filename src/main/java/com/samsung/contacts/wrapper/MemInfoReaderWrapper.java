/*
 * Creates a MemInfoReader, reads memory info into it, then returns the total size it holds; each
 * call reads the values afresh.
 */
package com.samsung.contacts.wrapper;

import com.android.internal.util.MemInfoReader;

public class MemInfoReaderWrapper {
    public static long getTotalMemorySize() {
        MemInfoReader memInfo = new MemInfoReader();
        memInfo.readMemInfo();
        return memInfo.getTotalSize();
    }
}
