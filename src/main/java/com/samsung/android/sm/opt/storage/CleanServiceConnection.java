/*
 * Receives the callbacks for a bind to the CM clean service and hands the connected binder to the
 * owning StorageCleanIntentService's handler, together with the request code this connection was
 * created for, so the work continues on the handler's thread. It also clears the service's
 * connecting and updating flags when the link drops.
 */
package com.samsung.android.sm.opt.storage;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.util.secutil.Log;

class CleanServiceConnection implements ServiceConnection
{

    /**
     * Owning service whose flags and handler are updated; the binder parameter of
     * onServiceConnected shadows this name, hence the explicit this.service there.
     */
    final StorageCleanIntentService service;
    final int requestCode;

    CleanServiceConnection(StorageCleanIntentService service, int requestCode)
    {
        super();
        this.service = service;
        this.requestCode = requestCode;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service)
    {
        this.service.cmConnecting = false;
        Log.secD(StorageCleanIntentService.TAG, "CM Service connected");

        Message msg = this.service.handler.obtainMessage();
        msg.what = 8196;
        msg.arg1 = requestCode;
        msg.obj = service;
        this.service.handler.sendMessage(msg);
    }

    @Override
    public void onServiceDisconnected(ComponentName className)
    {
        service.cmConnecting = false;
        service.dbUpdating = false;
        Log.secD(StorageCleanIntentService.TAG, "CM Service disconnected");
    }
}
