/*
 * Stand-in for the anti-malware engine vendor's scan source of one in-memory object.
 */
package com.zenrivio.dsf.scan.impl;

import com.zenrivio.dsf.scan.core.ScanSource;

import java.util.Collections;
import java.util.List;

public class ByteArrayScanSource implements ScanSource {
    private final ByteArrayData data;

    public ByteArrayScanSource(ByteArrayData data) {
        this.data = data;
    }

    @Override
    public List<Object> getObjects() {
        return Collections.<Object>singletonList(data);
    }
}
