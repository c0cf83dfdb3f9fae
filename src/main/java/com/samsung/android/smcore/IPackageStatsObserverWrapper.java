/*
 * Asks the package manager for one package's storage size through getPackageSizeInfo(String,
 * IPackageStatsObserver), found by reflection, and reports the total to a listener when the stats
 * callback arrives. The method returns before the size is known, so the listener must be set
 * beforehand and receives the value asynchronously.
 */
package com.samsung.android.smcore;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IPackageStatsObserverWrapper {
    public interface IPackageStatsObserverWrapperListener {
        public void onFoundPackageSize(long packageSize);
    }

    IPackageStatsObserverWrapperListener mListener;

    public void setIPackageStatsObserverWrapperListener(IPackageStatsObserverWrapperListener listener) {
        mListener = listener;
    }

    public boolean getPackageSizeInfo(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;

        PackageManager pkgManager = context.getPackageManager();
        try {
            // Exact parameter types are needed for getMethod to find this overload.
            Class noparam[] = {String.class, IPackageStatsObserver.class};
            Method mPkgStats = pkgManager.getClass().getMethod("getPackageSizeInfo", noparam);
            mPkgStats.invoke(pkgManager, packageName, new IPackageStatsObserver.Stub() {
                        public void onGetStatsCompleted(PackageStats pStats,
                                boolean succeeded) {
                            // Code and data sizes, internal and external, are added; cache sizes
                            // are not, e.g. 10 MB code plus 5 MB data with nothing external gives
                            // 15 MB.
                            long totalSize = pStats.codeSize + pStats.dataSize + pStats.externalCodeSize +
                                             pStats.externalDataSize;
                            mListener.onFoundPackageSize(totalSize);

                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Reflection errors are printed and still return true, so true means only that the name
        // was non-empty.
        return true;
    }
}
