/*
 * Stand-in for the platform's DefaultContainerService (com.android.defcontainer), which the app
 * binds for the storage sizes: answers total and free bytes of the asked path from StatFs. The
 * host (Start, tests) registers this binder for the component the app binds.
 */
package com.android.defcontainer;

import android.content.ComponentName;
import android.os.StatFs;

public class DefaultContainerService extends IMediaContainerService.Stub {
    public static final ComponentName COMPONENT = new ComponentName("com.android.defcontainer",
            "com.android.defcontainer.DefaultContainerService");

    @Override
    public long[] getFileSystemStats(String path) {
        StatFs stat = new StatFs(path);
        return new long[] {stat.getTotalBytes(), stat.getAvailableBytes()};
    }
}
