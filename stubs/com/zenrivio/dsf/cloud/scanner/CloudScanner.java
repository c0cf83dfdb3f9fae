/*
 * Stand-in for the anti-malware engine vendor's cloud scanner, which asks the vendor's servers.
 * They aren't here, so the scanner is unavailable and a cloud scan does not start.
 */
package com.zenrivio.dsf.cloud.scanner;

import android.content.Context;

import com.zenrivio.dsf.scan.core.ScanEngine;
import com.zenrivio.dsf.scan.core.Threat;

import java.util.List;

public class CloudScanner implements ScanEngine.Scanner {
    public CloudScanner(Context context, int threadPriority, int timeout) {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public Threat scan(Object object, List<String> types) {
        return null;
    }
}
