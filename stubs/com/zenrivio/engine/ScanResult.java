/*
 * Stand-in type of the anti-malware engine vendor's native binding (MCSEngineBase): the
 * infections of one native scan. The native library is not here, so none is ever made.
 */
package com.zenrivio.engine;

public class ScanResult {
    private final Infection[] infections;

    public ScanResult(Infection[] infections) {
        this.infections = infections;
    }

    public Infection[] getInfections() {
        return infections;
    }
}
