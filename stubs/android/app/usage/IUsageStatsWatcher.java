/*
 * Stand-in for the vendor framework's hidden AIDL interface android.app.usage.IUsageStatsWatcher
 * (not in AOSP): a watcher of component resume/pause events.
 */
package android.app.usage;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUsageStatsWatcher extends IInterface {
    void noteResumeComponent(ComponentName component, Intent intent) throws RemoteException;

    void notePauseComponent(ComponentName component) throws RemoteException;

    abstract class Stub extends Binder implements IUsageStatsWatcher {
        public IBinder asBinder() {
            return this;
        }
    }
}
