/*
 * Stand-in for the anti-malware engine vendor's content types that a scan covers.
 */
package com.zenrivio.dsf.common;

public enum ContentType {
    APP("app"), FILE("file"), DATA("data");

    private final String type;

    ContentType(String type) {
        this.type = type;
    }

    public String getTypeString() {
        return type;
    }
}
