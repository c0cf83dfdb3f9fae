/*
 * Stand-in for the vendor's device root key client (under the name its callers use). It asks the
 * "DeviceRootKeyService" system service through its binder interface; where no such service runs,
 * as here, it is not available and holds no key.
 */
package com.samsung.android.service.DeviceRootKeyService;

import android.content.Context;
import android.os.ServiceManager;

public class a {
    private final IDeviceRootKeyService service;

    public a(Context context) {
        service = IDeviceRootKeyService.Stub.asInterface(ServiceManager.getService("DeviceRootKeyService"));
    }

    /** Whether the service is available. */
    public boolean a() {
        return service != null;
    }

    /** Whether a device root key of the given type is installed. */
    public boolean a(int keyType) {
        try {
            return service != null && service.hasKey(keyType);
        } catch (Exception e) {
            return false;
        }
    }
}
