/*
 * Gets total and free storage sizes by binding to the default container service and passing the
 * figures to a SizeListener. requestSizes and release only post messages to a StorageSizeHandler.
 * That handler binds on a request when not yet bound, queries the bound binder on later requests,
 * and unbinds on release.
 */
package com.samsung.android.sm.opt.storage;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

public class StorageSizeClient {

    /**
     * While false, a size request binds to the service instead of querying it.
     */
    boolean bound;
    IBinder service;
    /**
     * StorageSizeHandler uses the no-argument Handler constructor, so the client must be built on
     * a thread that has a Looper.
     */
    Handler handler = new StorageSizeHandler(this);
    public static final ComponentName defaultContainer = new ComponentName(
            "com.android.defcontainer",
            "com.android.defcontainer.DefaultContainerService");
    final ServiceConnection connection = new CmServiceConnection(this);
    Context context;
    SizeListener listener;

    public StorageSizeClient(Context context, SizeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestSizes() {
        Message message = new Message();
        message.what = StorageSizeHandler.MSG_REQUEST_STORAGE_DATA;
        handler.sendMessage(message);
    }

    public void release() {
        Message message = new Message();
        message.what = StorageSizeHandler.MSG_UNBIND;
        handler.sendMessage(message);
    }

    public interface SizeListener {
        void onSizes(long total, long free);
    }

}
