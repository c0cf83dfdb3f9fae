/*
 * Stand-in for the anti-malware engine vendor's scan engine: goes over the source's objects on
 * its own thread, hands each to the scanners and reports threats, progress and the end to the
 * listener.
 */
package com.zenrivio.dsf.scan.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ScanEngine {
    public static final int ERROR_SCANNER = 1;

    public interface ScanListener {
        void onCancelled(ScanEngine engine);

        void onDetected(Threat threat);

        void onError(ScanEngine engine, int errorCode);

        void onFileScanned(Object data, int processed, int total);

        void onFinished(ScanEngine engine);
    }

    /** Judges one object of a scan: the threat it is, or null. */
    public interface Scanner {
        boolean isAvailable();

        Threat scan(Object object, List<String> types);
    }

    public static class Report {
        public volatile float progress;
    }

    private ScanSource source;
    private final List<Scanner> scanners = new ArrayList<Scanner>();
    private ScanListener listener;
    private final Report report = new Report();
    private volatile boolean cancelled;

    public ScanEngine(Context context) {
    }

    public void setSource(ScanSource source) {
        this.source = source;
    }

    public void addScanner(Scanner scanner) {
        scanners.add(scanner);
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public Report getReport() {
        return report;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean start(final List<String> types) {
        if (source == null || listener == null || scanners.isEmpty()) {
            return false;
        }
        for (Scanner scanner : scanners) {
            if (!scanner.isAvailable()) {
                return false;
            }
        }
        // The caller marks the engine as scanning once start returns; the thread waits for that.
        final CountDownLatch started = new CountDownLatch(1);
        new Thread("ScanEngine") {
            @Override
            public void run() {
                try {
                    started.await();
                    List<Object> objects = source.getObjects();
                    for (int i = 0; i < objects.size(); i++) {
                        if (cancelled) {
                            listener.onCancelled(ScanEngine.this);
                            return;
                        }
                        for (Scanner scanner : scanners) {
                            Threat threat = scanner.scan(objects.get(i), types);
                            if (threat != null) {
                                listener.onDetected(threat);
                                break;
                            }
                        }
                        report.progress = (i + 1) / (float) objects.size();
                        listener.onFileScanned(objects.get(i), i + 1, objects.size());
                    }
                    report.progress = 1f;
                    listener.onFinished(ScanEngine.this);
                } catch (Exception e) {
                    listener.onError(ScanEngine.this, ERROR_SCANNER);
                }
            }
        }.start();
        started.countDown();
        return true;
    }
}
