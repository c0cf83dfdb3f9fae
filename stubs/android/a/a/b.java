/*
 * Stand-in for the vendor framework's binder interface of the "tima" (TrustZone integrity)
 * system service, named android.a.a.b as the callers name it; no registry serves it.
 * AIDL-shaped: a.a(IBinder) is asInterface, a(boolean, boolean) sets kernel protection,
 * m() tells whether it is enforced. No device here runs that service, so the lookup gives null.
 */
package android.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface b extends IInterface {
    void a(boolean enable, boolean nextBoot) throws RemoteException;

    boolean m() throws RemoteException;

    abstract class a extends Binder implements b {
        private static final String DESCRIPTOR = "android.a.a.b";

        public a() {
            attachInterface(this, DESCRIPTOR);
        }

        public static b a(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, where a generated AIDL asInterface
            // would wrap it in a proxy.
            return local instanceof b ? (b) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
