/*
 * Stand-in for the vendor framework's IUsageStatsWatcher AIDL interface (a callback that the
 * vendor usage-stats service calls when a component pauses or resumes). The stock framework has
 * no registerUsageStatsWatcher, so nothing calls it back here; the binder plumbing is the usual
 * AIDL Stub.
 */
package android.app.usage;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IUsageStatsWatcher extends IInterface {
    void notePauseComponent(ComponentName componentName);

    void noteResumeComponent(ComponentName componentName, Intent intent);

    /**
     * Lacking onTransact, calls arriving over the binder never reach these methods, unlike a
     * generated AIDL Stub.
     */
    abstract class Stub extends Binder implements IUsageStatsWatcher {
        private static final String DESCRIPTOR = "android.app.usage.IUsageStatsWatcher";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
