/*
 * Stand-in for the anti-malware engine vendor's on-device scanner. A file is a threat when its
 * name, its path, the package of the APK archive it is, or the installed package whose APK it is
 * is listed in the engine's definitions (see EngineManager).
 */
package com.zenrivio.dsf.scan.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenrivio.antimalware.engine.EngineManager;
import com.zenrivio.dsf.scan.core.ScanEngine;
import com.zenrivio.dsf.scan.core.Threat;

import java.io.File;
import java.util.List;

public class LocalScanner implements ScanEngine.Scanner {
    private final Context context;

    public LocalScanner(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        return EngineManager.getInstance() != null;
    }

    @Override
    public Threat scan(Object object, List<String> types) {
        if (object instanceof ByteArrayData) {
            ByteArrayData data = (ByteArrayData) object;
            return judge("data", "localhost", data.path, data.name, data.path);
        }
        File file = (File) object;
        String path = file.getPath();
        Threat threat = judge("file", "localhost", path, file.getName(), path);
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, 0);
        if (threat == null && archive != null) {
            threat = judge("app", archive.packageName, path, archive.packageName);
        }
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if (threat == null && path.equals(app.sourceDir)) {
                threat = judge("app", app.packageName, path, app.packageName);
            }
        }
        return threat;
    }

    private Threat judge(String scheme, String host, String path, String... names) {
        for (String name : names) {
            String[] listed = EngineManager.getInstance().lookup(name);
            if (listed != null) {
                Threat.ThreatType type = Threat.ThreatType.fromLabel(listed[0].split("\\.")[0]);
                return Threat.create(scheme, host, type == null ? Threat.ThreatType.Malware : type,
                        listed[0], path, listed[1], 100, name);
            }
        }
        return null;
    }
}
