/*
 * Uninstalls a package for all users by finding PackageManager's deletePackage(String,
 * IPackageDeleteObserver, int) through reflection and invoking it. The result code arrives later
 * on the observer callback and goes to the listener set with
 * setIPackageDeleteObserverWrapperListener, which the callback uses directly, so it must be set
 * before the call.
 */
package com.samsung.android.smcore;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IPackageDeleteObserverWrapper {
    public interface IPackageDeleteObserverWrapperListener {
        public void onPackageDeleted(int returnCode);
    }

    IPackageDeleteObserverWrapperListener mListener;

    public void setIPackageDeleteObserverWrapperListener(IPackageDeleteObserverWrapperListener listener) {
        mListener = listener;
    }

    public boolean deletePackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;

        PackageManager pkgManager = context.getPackageManager();
        try {
            // Exact parameter types are needed for getMethod to find this overload.
            Class noparam[] = {String.class, IPackageDeleteObserver.class, int.class};
            Method delete = pkgManager.getClass().getMethod("deletePackage", noparam);
            delete.invoke(pkgManager, packageName, new IPackageDeleteObserver.Stub() {
                        public void packageDeleted(String packageName, int returnCode) {
                            mListener.onPackageDeleted(returnCode);
                        }
                    } , PackageManager.DELETE_ALL_USERS);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Reflection errors are printed and swallowed, so true means only that the name was
        // non-empty and the attempt was made.
        return true;
    }
}
