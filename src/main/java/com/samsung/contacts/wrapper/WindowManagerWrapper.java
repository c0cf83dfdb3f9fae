/*
 * Obtains the window manager service binder registered as "window" and uses it to store or read
 * the keyguard preview layout resource id for the contacts package, printing any RemoteException.
 */
package com.samsung.contacts.wrapper;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.IWindowManager;

public class WindowManagerWrapper {
    public static void setKeyguardPreviewLayoutResId(int resId) {
        // The service is looked up again on each call; nothing is cached between calls.
        IWindowManager windowManager = IWindowManager.Stub.asInterface(ServiceManager. getService("window"));
        try{
            windowManager.setKeyguardPreview("com.android.contacts", resId);
        } catch (RemoteException e){
            e.printStackTrace();
        }
    }

    public static int getKeyguardPreviewLayoutResId() {
        IWindowManager windowManager = IWindowManager.Stub.asInterface(ServiceManager. getService("window"));
        // Stays -1 when the remote call throws.
        int resId = -1;

        try{
            resId = windowManager.getKeyguardPreviewLayoutResId("com.android.contacts");
        } catch (RemoteException e){
            e.printStackTrace();
        }

        return resId;
    }
}
