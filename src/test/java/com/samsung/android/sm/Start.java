/*
 * Runs the app outside a test suite. main turns its arguments into system properties and runs
 * Launch through JUnitCore, so Launch gets the Robolectric runner and its Android environment
 * while main stays on the plain JVM. Launch sets up the device before it builds the activity: the
 * test hooks, the host's disk, memory, battery and network counters, a bound panel and a paused
 * Choreographer. The screen therefore finds them from its first callback. It then advances the
 * looper, prints the visible texts and draws the laid-out window into a bitmap; any failure is
 * printed as a trace and gives exit code 1.
 */
package com.samsung.android.sm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the program under Robolectric, its host here: creates the application from the manifest,
 * starts the launcher activity (or the activity named by the first argument), prints what the
 * screen shows and writes a PNG of it to target/screen.png.
 * Run with {@code mvn -q test-compile exec:exec [-Dstart.activity=<class>]}.
 */
public class Start {
    public static void main(String[] args) {
        // An empty first argument leaves start.activity unset, so Launch falls back to the
        // launcher activity.
        if (args.length > 0 && !args[0].isEmpty()) {
            System.setProperty("start.activity", args[0]);
        }
        // The variant features given to Maven, as name=value; an empty value leaves the feature unset.
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            // Requires at least one character on each side of the first '='. For example,
            // "cstyle=1" sets cstyle to "1", while "=1" (eq is 0) and a bare "cstyle" (eq is -1)
            // are both skipped.
            if (eq > 0 && eq < args[i].length() - 1) {
                System.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // System.exit ends the JVM even if threads the app started are still alive, with exit code
        // 0 only when launch passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode makes Bitmap and Canvas draw real pixels. The qualifiers give a 360x640
     * dp screen at xhdpi, which scales dp by 2, so 720x1280 pixels: the size measured and drawn
     * below.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            // The host's part: the cleaner app, the data-saving engine and the container service a phone has.
            com.samsung.android.sm.opt.OptTestDevice.installCleaner(app);
            com.samsung.android.sm.ui.uds.UdsTestDevice.installEngine(app);
            String name = System.getProperty("start.activity", "");
            // With no activity named, the first MAIN/LAUNCHER activity of the app's own package is
            // used. If there is none, the method returns early, so the run counts as passed and
            // writes no screen.
            if (name.isEmpty()) {
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(app.getPackageName());
                List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
                if (found.isEmpty()) {
                    System.out.println("The manifest declares no MAIN/LAUNCHER activity yet.");
                    return;
                }
                name = found.get(0).activityInfo.name;
            }
            // Runs before the activity is built, so the sticky battery intent and the network
            // stats service are already in place when the screen first asks for them.
            hostDevice(app);
            // The edge-screen host's part: a panel bound to the edge provider, which sets its content.
            com.samsung.android.sdk.a.a.a.a(app).bind(new android.content.ComponentName(app,
                    com.samsung.android.sm.smartmanageredge.SmartManagerEdgeProvider.class), 1);
            // An unknown name fails here with ClassNotFoundException, and a class that is not an
            // Activity fails with ClassCastException; either one makes main exit with 1.
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            // A phone draws a frame every 16 ms as its clock passes, so a screen whose animations
            // repeat without end (the C-style score ring's roller and glow) still lets the looper idle.
            org.robolectric.shadows.ShadowChoreographer.setPaused(true);
            // While the Choreographer is paused, frames come only as the looper clock advances,
            // one per 16 ms, so each 100 ms idle below runs about six frames.
            org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
            // No settings app here serves the traffic service that the data-usage tiles bind.
            org.robolectric.Shadows.shadowOf(app).declareComponentUnbindable(new android.content.ComponentName(
                    "com.android.settings", "com.android.settings.trafficmanager.ITotalDataService"));
            // setup() takes the activity through create, start, postCreate and resume, then makes
            // it visible.
            Activity activity = Robolectric.buildActivity(cls).setup().get();
            // Lets the screen's posted work and its fade-ins run, and its worker threads answer.
            for (int i = 0; i < 20; i++) {
                // Twenty rounds give 2 s of looper time and at least 1 s of wall time. The sleep
                // is what lets background threads finish and post their results back to the main
                // looper.
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(50);
            }
            System.out.println("Activity: " + name);
            System.out.println("Title: " + activity.getTitle());
            View root = activity.getWindow().getDecorView();
            // Printed before the manual layout below, so the visibility checks see the screen's
            // own state.
            printTexts(root);
            // Measured and laid out by hand at exactly 720x1280, the configured pixel size, so the
            // drawing has that fixed size whatever size the decor view had before.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            // The picture shows the screen as it is once its fade-ins are over.
            endAnimations(root);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so FileOutputStream fails if no
            // target folder exists there.
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png.getAbsolutePath());
        }

        /**
         * The host's disk, memory and power as the device's: its working disk as the data
         * partition, /proc/meminfo, and its battery, or on mains power, not charging, without one.
         */
        private static void hostDevice(Application app) throws Exception {
            File disk = new File(".").getAbsoluteFile();
            // ShadowStatFs counts in 4096-byte blocks, so a 500 GB disk gives about 122 million
            // blocks. The int cast holds only up to Integer.MAX_VALUE blocks, about 8 TiB.
            org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(),
                    (int) (disk.getTotalSpace() / 4096), (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
            android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("/proc/meminfo"))) {
                String[] f = line.split("\\s+");
                // A line such as "MemTotal:   16384000 kB" splits into MemTotal:, 16384000 and kB,
                // so f[1] times 1024 gives bytes. A missing line leaves its field at 0.
                if (f[0].equals("MemTotal:")) memory.totalMem = Long.parseLong(f[1]) * 1024;
                if (f[0].equals("MemAvailable:")) memory.availMem = Long.parseLong(f[1]) * 1024;
            }
            org.robolectric.Shadows.shadowOf((android.app.ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);
            // These extras stand when the host reports no battery.
            Intent power = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("scale", 100)
                    .putExtra("level", 100).putExtra("status", 4).putExtra("plugged", 1);
            // listFiles returns null when the folder is missing or unreadable, and the defaults
            // then stand. Each supply with a capacity file overwrites the extras, so the last one
            // listed wins.
            File[] supplies = new File("/sys/class/power_supply").listFiles();
            for (File supply : supplies == null ? new File[0] : supplies) {
                File capacity = new File(supply, "capacity");
                if (capacity.exists()) {
                    // A supply that has a capacity file but no status file makes readAllBytes
                    // throw, which fails the launch.
                    String status = new String(java.nio.file.Files.readAllBytes(new File(supply, "status").toPath())).trim();
                    // "Charging" gives status 2 and "Full" gives 5; any other text gives 3. Only
                    // "Discharging" gives plugged 0.
                    power.putExtra("level", Integer.parseInt(new String(java.nio.file.Files.readAllBytes(capacity.toPath())).trim()))
                            .putExtra("status", status.equals("Charging") ? 2 : status.equals("Full") ? 5 : 3)
                            .putExtra("plugged", status.equals("Discharging") ? 0 : 1);
                }
            }
            // A sticky broadcast, so a receiver registered for ACTION_BATTERY_CHANGED later, even
            // one registered with a null receiver, gets this intent at once.
            app.sendStickyBroadcast(power);
            hostNetworkStats();
        }

        /**
         * The phone's network statistics service, answered from the host's interface counters
         * (/proc/net/dev, loopback left out) as the traffic of the last hour.
         */
        private static void hostNetworkStats() throws Exception {
            long bytes = 0;
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("/proc/net/dev"))) {
                // A data line such as "eth0: 1000 10 0 0 0 0 0 0 2000 20" splits so that f[1] is
                // received bytes (1000) and f[9] sent bytes (2000), adding 3000. The two header
                // lines contain no ':' and are skipped.
                String[] f = line.trim().split("[:\\s]+");
                if (line.contains(":") && !f[0].equals("lo")) bytes += Long.parseLong(f[1]) + Long.parseLong(f[9]);
            }
            long now = System.currentTimeMillis();
            // One bucket an hour wide, and the entry below fills exactly the last hour up to now.
            android.net.NetworkStatsHistory history = new android.net.NetworkStatsHistory(3_600_000L);
            // Received bytes get half and sent bytes the rest, so 3001 splits into 1500 and 1501
            // and the two always add up to the counted total.
            history.recordData(now - 3_600_000L, now, new android.net.NetworkStats.Entry(null, -1, 0, 0, 0, 0, 0, bytes / 2, 0, bytes - bytes / 2, 0, 0));
            // Every getHistory call gets the same history, whatever network or uid it asks for.
            // Any other method returns null, and for a primitive return type the proxy then throws
            // NullPointerException.
            Object session = java.lang.reflect.Proxy.newProxyInstance(Start.class.getClassLoader(),
                    new Class<?>[]{android.net.INetworkStatsSession.class},
                    (proxy, method, args) -> method.getName().startsWith("getHistory") ? history : null);
            // openSession always hands back the one session above, so every caller shares the same
            // history.
            Object service = java.lang.reflect.Proxy.newProxyInstance(Start.class.getClassLoader(),
                    new Class<?>[]{android.net.INetworkStatsService.class},
                    (proxy, method, args) -> method.getName().equals("openSession") ? session : null);
            // Registered under the NETWORK_STATS_SERVICE name, so code that looks that binder up
            // in ServiceManager gets this proxy.
            org.robolectric.shadows.ShadowServiceManager.addBinderService(android.content.Context.NETWORK_STATS_SERVICE,
                    android.net.INetworkStatsService.class, (android.os.IInterface) service);
        }

        private static void endAnimations(View view) {
            // clearAnimation removes each view's view Animation, so the view draws with no
            // animation transform, as if its fade-in had ended. Property animators such as
            // ViewPropertyAnimator are not touched.
            view.clearAnimation();
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    endAnimations(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        private static void printTexts(View view) {
            // An INVISIBLE or GONE view is skipped together with all its children. Alpha and
            // clipping are not checked, so transparent or off-screen text is still printed.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                // Empty texts are left out. The rest print depth-first in tree order, each
                // indented by two spaces.
                if (text != null && text.length() > 0) {
                    System.out.println("  " + text);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
