/*
 * Turns a package-delete callback into a Handler message. Each callback posts a new Message whose
 * what is the return code and whose obj is the token given at construction, so the handler can
 * tell which request finished.
 */
package com.samsung.android.sm.common;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.smcore.IPackageDeleteObserverWrapper;

final class PackageDeleteForwarder implements
        IPackageDeleteObserverWrapper.IPackageDeleteObserverWrapperListener {
    final Object token;
    final Handler handler;

    PackageDeleteForwarder(Object token, Handler handler) {
        this.token = token;
        this.handler = handler;
    }

    @Override
    public void onPackageDeleted(int returnCode) {
        Message message = new Message();
        message.obj = this.token;
        message.what = returnCode;
        this.handler.sendMessage(message);
    }
}
