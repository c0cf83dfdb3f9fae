package com.samsung.android.sm.ui.storage.category;

import android.os.RemoteException;

/**
 * Registers and unregisters the USE_APP usage type on the fragment's app loader; every failure
 * from the loader is printed and swallowed.
 */
class AppUsageRegistration implements com.samsung.android.a.a.b.d {
    final AppFileDetailFragment owner;
    com.samsung.android.a.a.b.b.a[] usageTypes;

    AppUsageRegistration(AppFileDetailFragment appFileDetailFragment) {
        this.owner = appFileDetailFragment;
        this.usageTypes = new com.samsung.android.a.a.b.b.a[]{com.samsung.android.a.a.b.b.a.USE_APP};
    }

    @Override
    public void a() {
        try {
            // The finally block runs even when this call throws, so the loading flag is set on
            // every path.
            this.owner.appLoader.a(this.usageTypes);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (SecurityException e3) {
            e3.printStackTrace();
        } catch (RemoteException e4) {
            e4.printStackTrace();
        } finally {
            // Loading starts whether or not the usage types could be registered
            this.owner.startLoading();
            AppFileDetailFragment.loading = true;
        }
    }

    @Override
    public void b() {
        try {
            // No loading state is touched on unregister; failures are only printed.
            this.owner.appLoader.b(this.usageTypes);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (SecurityException e3) {
            e3.printStackTrace();
        } catch (RemoteException e4) {
            e4.printStackTrace();
        }
    }
}
