/*
 * Stand-in for the anti-malware engine vendor's in-memory scan object: bytes with a name and path.
 */
package com.zenrivio.dsf.scan.impl;

public class ByteArrayData {
    final byte[] data;
    final String name;
    final String path;

    public ByteArrayData(byte[] data, String name, String path) {
        this.data = data;
        this.name = name;
        this.path = path;
    }
}
