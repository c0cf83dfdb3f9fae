/*
 * Builds a map from each service component registered for the caller's user to the value of its
 * stopIfKilled flag, by reaching into the activity manager's internals through reflection. Both
 * the constructor and getStickyServiceRecords fetch the activity manager from the service manager.
 * getStickyServiceRecords then reads its mServices object, calls getServices for the current user
 * and reads stopIfKilled from each record through CompatUtils. Any exception is logged, and the
 * entries gathered before it are returned.
 */
package com.samsung.android.smcore;

import android.content.ComponentName;
import android.content.Context;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.util.ArrayMap;
import android.util.secutil.Log;

import com.android.server.am.ActiveServices;
import com.android.server.am.ActivityManagerService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityManagerServiceWrapper {

	ActivityManagerService mAms;

	public ActivityManagerServiceWrapper() {
		mAms = (ActivityManagerService) ServiceManager.getService(Context.ACTIVITY_SERVICE);
	}

	public ArrayMap<ComponentName, Boolean> getStickyServiceRecords() {
		ArrayMap<ComponentName, Boolean> stickyServiceRecords = new ArrayMap<ComponentName, Boolean>();
		// The field is reassigned on every call, overwriting the value set in the constructor.
		mAms = (ActivityManagerService) ServiceManager.getService(Context.ACTIVITY_SERVICE);
		Field servicesF = CompatUtils.getField(ActivityManagerService.class, "mServices");
		// If mServices cannot be found or read, services stays null, and invoking the instance
		// method on it throws, which the catch turns into an empty result.
		Object services = CompatUtils.getFieldValue(mAms, null, servicesF);
        Method getServicesMethod = CompatUtils.getMethod(ActiveServices.class, "getServices", int.class);
        try {
            if (getServicesMethod != null) {
                getServicesMethod.setAccessible(true);
                // Keys are component names. Values are raw service record objects, read only
                // through reflection.
                ArrayMap<ComponentName, Object> mServiceMap = (ArrayMap<ComponentName, Object>)getServicesMethod.invoke(services, UserHandle.myUserId());
                if (mServiceMap != null) {
                	Class serviceRecord = CompatUtils.getClass("com.android.server.am.ServiceRecord");
                	android.util.secutil.Log.secI("smdebug", "service record class.." + serviceRecord);
                	Field stopIfKilled = CompatUtils.getField(serviceRecord, "stopIfKilled");
                    for (ComponentName cn : mServiceMap.keySet()) {
                        // The default is true, so a component whose stopIfKilled field cannot be
                        // found or read is reported as true.
                        boolean isStickyService = CompatUtils.getFieldValue(mServiceMap.get(cn), true, stopIfKilled);
                        stickyServiceRecords.put(cn, isStickyService);
                        android.util.secutil.Log.secI("smdebug", "CN : " + cn.getPackageName() + ", stopIfKilled : " + isStickyService);
                    }
                } else {
                    android.util.secutil.Log.secI("smdebug","null result....");
                }
            } else {
                android.util.secutil.Log.secI("smdebug", "getServicesMethod is null....");
            }
        } catch (Exception e) {
            android.util.secutil.Log.secW("smdebug", "getServices error", e);
        }
        // If an exception stops the loop partway, the map holds only the components read before
        // it.
        return stickyServiceRecords;
	}

}
