/*
 * Stand-in for the anti-malware engine vendor's file scan source: the given files, and the files
 * in the given folders down to the maximum depth.
 */
package com.zenrivio.dsf.scan.impl;

import android.content.Context;

import com.zenrivio.dsf.scan.core.ScanSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileScanSource implements ScanSource {
    private final List<String> paths;
    private int maxDepth = 0;

    public FileScanSource(Context context, String path) {
        this(context, Collections.singletonList(path));
    }

    public FileScanSource(Context context, List<String> paths) {
        this.paths = paths;
    }

    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    @Override
    public List<Object> getObjects() {
        List<Object> files = new ArrayList<Object>();
        for (String path : paths) {
            add(files, new File(path), 0);
        }
        return files;
    }

    private void add(List<Object> files, File file, int depth) {
        File[] children = file.listFiles();
        if (children == null) {
            files.add(file);
        } else if (depth < maxDepth) {
            for (File child : children) {
                add(files, child, depth + 1);
            }
        }
    }
}
