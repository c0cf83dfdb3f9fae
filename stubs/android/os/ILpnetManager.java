/*
 * Stand-in for the vendor framework's binder interface of the "lpnet" system service
 * (android.os.ILpnetManager), which no registry serves. AIDL-shaped: Stub.asInterface gives the
 * local service or null; no device here runs that service, so the lookup by name gives null.
 */
package android.os;

import java.util.Map;

public interface ILpnetManager extends IInterface {
    void updateLruInDB(int userId) throws RemoteException;

    Map<String, Long> getLRUList(int userId) throws RemoteException;

    void freezeApps(Bundle bundle) throws RemoteException;

    void unFreezeApps(String[] packageNames) throws RemoteException;

    abstract class Stub extends Binder implements ILpnetManager {
        private static final String DESCRIPTOR = "android.os.ILpnetManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILpnetManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, where generated AIDL would return a
            // proxy wrapping it.
            return local instanceof ILpnetManager ? (ILpnetManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
