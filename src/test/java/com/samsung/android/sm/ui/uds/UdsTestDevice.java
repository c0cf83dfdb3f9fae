package com.samsung.android.sm.ui.uds;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.INetworkPolicyManager;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkStatsHistory;
import android.os.IInterface;
import android.os.Looper;
import android.content.Intent;

import com.opera.max.global.sdk.modes.OperaMaxClient;
import com.opera.max.oem.OperaMaxService;
import com.samsung.android.smcore.DataUsageWrapper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/** The host's part for the data-saving tests: the data-saving engine a phone has. */
public class UdsTestDevice {
    /**
     * Leaves the next test a fresh device: the database helper and the data usage wrapper keep the
     * first application they are given, and system property overrides outlive a test.
     */
    public static void reset() {
        freshSingletons();
        ShadowSystemProperties.reset();
    }

    private static void freshSingletons() {
        ReflectionHelpers.setStaticField(com.samsung.android.sm.database.SmDatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DataUsageWrapper.class, "sDataUsageWrapper", null);
    }

    /** Registers the engine's modes service for the component the app binds. */
    public static OperaMaxService installEngine(Context context) {
        freshSingletons();
        // The client keeps the first application it is given; each test has its own.
        ReflectionHelpers.setStaticField(OperaMaxClient.class, "instance", null);
        OperaMaxService engine = new OperaMaxService();
        shadowOf((android.app.Application) context.getApplicationContext())
                .setComponentNameAndServiceForBindService(OperaMaxService.COMPONENT, engine);
        // A phone always has a task in front: this app's screen.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(context, UDSActivity.class);
        top.baseActivity = top.topActivity;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(top));
        return engine;
    }

    /** The phone's network policy service: keeps each uid's policy. */
    public static Map<Integer, Integer> installPolicyService() {
        // The wrapper keeps the policy manager of the first application it is given.
        ReflectionHelpers.setStaticField(DataUsageWrapper.class, "sDataUsageWrapper", null);
        Map<Integer, Integer> policies = new ConcurrentHashMap<>();
        Object service = Proxy.newProxyInstance(UdsTestDevice.class.getClassLoader(),
                new Class<?>[]{INetworkPolicyManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "setUidPolicy":
                            policies.put((Integer) args[0], (Integer) args[1]);
                            return null;
                        case "getUidPolicy":
                            return policies.getOrDefault((Integer) args[0], 0);
                        case "getUidsWithPolicy":
                            return policies.entrySet().stream().filter(e -> e.getValue().equals(args[0]))
                                    .mapToInt(Map.Entry::getKey).toArray();
                        default:
                            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
        ShadowServiceManager.addBinderService(Context.NETWORK_POLICY_SERVICE, INetworkPolicyManager.class,
                (IInterface) service);
        return policies;
    }

    /** The phone's network statistics service: the mobile traffic so far is {@code total}, all in the last hour. */
    public static void installStatsService(AtomicLong total) {
        Object session = Proxy.newProxyInstance(UdsTestDevice.class.getClassLoader(),
                new Class<?>[]{INetworkStatsSession.class}, (proxy, method, args) -> {
                    if (!method.getName().startsWith("getHistory")) {
                        return null;
                    }
                    long now = System.currentTimeMillis();
                    NetworkStatsHistory history = new NetworkStatsHistory(3_600_000L);
                    long bytes = method.getName().equals("getHistoryForNetwork") ? total.get() : 0;
                    history.recordData(now - 3_600_000L, now,
                            new NetworkStats.Entry(null, -1, 0, 0, 0, 0, 0, bytes / 2, 0, bytes - bytes / 2, 0, 0));
                    return history;
                });
        Object service = Proxy.newProxyInstance(UdsTestDevice.class.getClassLoader(),
                new Class<?>[]{INetworkStatsService.class},
                (proxy, method, args) -> method.getName().equals("openSession") ? session : null);
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                (IInterface) service);
    }

    /** Installs an app with a launcher activity. */
    public static void installLauncherApp(Context context, String packageName, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    /** The user turns Ultra data saving on through its terms, as the switch does the first time. */
    public static void agreeThroughEula(Context context) {
        UDSEulaActivity eula = Robolectric.buildActivity(UDSEulaActivity.class).setup().get();
        eula.findViewById(com.samsung.android.sm.R.id.dialogButtonAllowOnce).performClick();
    }

    /** After installEngine: no traffic yet, the EULA agreed and the data-saving service started. */
    public static ServiceController<UDSService> startWithEngine(Context context) {
        installPolicyService();
        installStatsService(new AtomicLong(0));
        agreeThroughEula(context);
        return Robolectric.buildService(UDSService.class).create().startCommand(0, 1);
    }

    /** Runs the main looper until the condition holds (work from other threads comes back there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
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
