/*
 * Accepts a file name when it ends in the letters "apk" (case-sensitive, with no dot required), so
 * UsageScanTask's directory walk lists only such files.
 */
package com.samsung.android.sm.opt.storage.scan;

import java.io.File;
import java.io.FilenameFilter;

class ApkFileFilter implements FilenameFilter {

    final UsageScanTask owner;

    ApkFileFilter(UsageScanTask owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return (filename.endsWith("apk"));
    }
}
