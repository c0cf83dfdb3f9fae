/*
 * Stand-in for the anti-malware engine vendor's scan source: the objects that one scan goes over.
 */
package com.zenrivio.dsf.scan.core;

import java.util.List;

public interface ScanSource {
    List<Object> getObjects();
}
