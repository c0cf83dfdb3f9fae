package com.samsung.android.sm.ui.uds;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.opera.max.global.sdk.modes.OperaMaxClient;
import com.opera.max.oem.OperaMaxService;

import org.robolectric.util.ReflectionHelpers;

/** The host's part for the data-saving tests: the data-saving engine a phone has. */
public class UdsTestDevice {
    /** Registers the engine's modes service for the component the app binds. */
    public static OperaMaxService installEngine(Context context) {
        // The client keeps the first application it is given; each test has its own.
        ReflectionHelpers.setStaticField(OperaMaxClient.class, "instance", null);
        OperaMaxService engine = new OperaMaxService();
        shadowOf((android.app.Application) context.getApplicationContext())
                .setComponentNameAndServiceForBindService(OperaMaxService.COMPONENT, engine);
        return engine;
    }

    /** Whether the service was started (bindings aside) since the last call. */
    public static boolean started(Context context, Class<?> service) {
        Intent intent;
        boolean found = false;
        while ((intent = shadowOf((android.app.Application) context.getApplicationContext()).getNextStartedService()) != null) {
            found |= intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName());
        }
        return found;
    }
}
