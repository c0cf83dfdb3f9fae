/*
 * Robolectric tests for AmEngine: a definitions update from a missing file and then from a real
 * one, update progress, a folder scan that sorts detections by category, and a scan started from
 * inside another scan's completion. Two shared callback objects log into events and progress. Each
 * of their terminal callbacks counts down the done latch, which every test replaces before
 * starting a job and then waits on.
 */
package com.samsung.android.lib.seatbelt.am;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AmEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One log for both callbacks, in arrival order; the first test checks positions as well as
     * contents.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Entries have the form "current/total", for example "1/1".
     */
    private final List<String> progress = new ArrayList<String>();
    /**
     * Replaced with a new count-1 latch before each job; the callbacks read the field, so they
     * always release the latch of the job in progress.
     */
    private CountDownLatch done;

    /**
     * Creates the parent folders first so nested paths such as nested/ads.apk can be written, and
     * returns the file so callers can chain getPath().
     */
    private File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * Error, cancel and completion each log one event and release the latch. Completion logs the
     * old and new database versions, for example "0->12" after loading a file whose first line is
     * "version 12".
     */
    private final AmEngineUpdateCallback update = new AmEngineUpdateCallback() {
        public void onProgress(int current, int total) {
            progress.add(current + "/" + total);
        }

        public void onError(int errorCode) {
            events.add("error");
            done.countDown();
        }

        public void onCanceled() {
            events.add("canceled");
            done.countDown();
        }

        public void onCompleted(AmEngineInfo oldInfo, AmEngineInfo newInfo) {
            events.add(oldInfo.getDatabaseVersion() + "->" + newInfo.getDatabaseVersion());
            done.countDown();
        }
    };

    /**
     * Only completion logs an event among the terminal callbacks, so a scan that ends in error or
     * cancel leaves "completed" out of the log.
     */
    private final AmScanCallback scan = new AmScanCallback() {
        public void onFileScanned(String path) {
            events.add("scanned " + new File(path).getName());
        }

        public void onDetected(AmScanResult result) {
            events.add(new File(result.getPath()).getName() + " " + result.getDetectedName() + " " + result.getCategory());
        }

        public void onError(int errorCode) {
            done.countDown();
        }

        public void onCanceled() {
            done.countDown();
        }

        public void onCompleted() {
            events.add("completed");
            done.countDown();
        }
    };

    /**
     * Fails the test after 5 seconds instead of letting it hang when no terminal callback arrives.
     */
    private void await() throws InterruptedException {
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void definitionsUpdateFromAFileThenAFolderScanReportsTheListedFilesByCategory() throws Exception {
        // Each job on its own engine: an engine clears its callback after the callback returns.
        AmEngine failed = new AmEngine();
        failed.open(app);
        done = new CountDownLatch(1);
        // The file does not exist, so the assertions expect this job to log "error" first.
        failed.updateFromFile(new File(app.getCacheDir(), "missing.dat").getPath(), update);
        await();
        failed.close();
        AmEngine engine = new AmEngine();
        engine.open(app);
        done = new CountDownLatch(1);
        // The definitions text has a version line followed by one "file-name detection-name" pair
        // per line.
        engine.updateFromFile(write(new File(app.getCacheDir(), "sdb.dat"),
                "version 12\nbad.apk Trojan.AndroidOS.Bad\nads.apk PUP.AndroidOS.Ads\n").getPath(), update);
        await();

        File folder = new File(app.getFilesDir(), "downloads");
        write(new File(folder, "bad.apk"), "x");
        // The nested folder makes the scan descend into subfolders; the count of "scanned" events
        // below must be 2.
        write(new File(folder, "nested/ads.apk"), "x");
        engine.close();
        // The scanner opens fresh and is still expected to detect both files, so the definitions
        // loaded above must outlast the engine that loaded them.
        AmEngine scanner = new AmEngine();
        scanner.open(app);
        done = new CountDownLatch(1);
        scanner.scanLocal(folder.getPath(), scan);
        await();
        scanner.close();

        assertEquals("error", events.get(0));
        assertEquals("0->12", events.get(1));
        // The Trojan entry is expected under CAT_MALWARE and the PUP entry under CAT_RISKY.
        assertTrue(events.contains("bad.apk Trojan.AndroidOS.Bad " + AmScanResult.CAT_MALWARE));
        assertTrue(events.contains("ads.apk PUP.AndroidOS.Ads " + AmScanResult.CAT_RISKY));
        assertEquals(2, events.stream().filter(e -> e.startsWith("scanned")).count());
        assertEquals("completed", events.get(events.size() - 1));
    }

    @Test
    public void updateProgressReportsTheCountDoneAndTheTotal() throws Exception {
        AmEngine engine = new AmEngine();
        engine.open(app);
        done = new CountDownLatch(1);
        // A file with only a version line; its progress is expected to be exactly one "1/1" entry.
        engine.updateFromFile(write(new File(app.getCacheDir(), "sdb.dat"), "version 3\n").getPath(), update);
        await();
        engine.close();

        assertEquals(List.of("1/1"), progress);
    }

    @Test
    public void aScanStartedWhenTheLastOneCompletesReportsToItsOwnCallback() throws Exception {
        File folder = new File(app.getFilesDir(), "inbox");
        write(new File(folder, "song.apk"), "x");
        AmEngine engine = new AmEngine();
        engine.open(app);
        done = new CountDownLatch(1);
        // Only this inner callback's onCompleted starts the second scan, which reports to the
        // shared scan callback.
        engine.scanLocal(folder.getPath(), new AmScanCallback() {
            public void onFileScanned(String path) {
            }

            public void onDetected(AmScanResult result) {
            }

            public void onError(int errorCode) {
            }

            public void onCanceled() {
            }

            public void onCompleted() {
                // If the engine still treats the first scan as running, it throws here and the log
                // gets "refused" instead of scan events.
                try {
                    engine.scanLocal(folder.getPath(), scan);
                } catch (AmScanException e) {
                    events.add("refused");
                }
            }
        });
        // The result is not asserted because only the second scan's callback releases the latch;
        // if the scan was refused, the wait times out and the events check fails instead.
        done.await(5, TimeUnit.SECONDS);
        engine.close();

        // The inner callback logs nothing, so these two entries can only come from the second
        // scan.
        assertEquals(Arrays.asList("scanned song.apk", "completed"), events);
    }
}
