/*
 * Wraps the shared anti-malware engine manager in per-instance scan and update sessions for a
 * client app. open initialises the manager, records version info and registers the instance in a
 * static priority map; the highest CPU level in that map is applied globally, and close
 * unregisters the instance and recomputes the level. A scan builds a ScanEngine with a local or
 * cloud scanner, and the engine's listener turns its events into AmScanCallback calls; an update
 * drives EngineUpdater and reports through AmEngineUpdateCallback. status moves from IDLE to
 * SCANNING or UPDATING and back, so each instance runs one operation at a time.
 */
package com.samsung.android.lib.seatbelt.am;

import android.content.Context;
import android.os.Process;

import com.zenrivio.antimalware.engine.EngineManager;
import com.zenrivio.antimalware.engine.EngineUpdater;
import com.zenrivio.config.ConfigManager;
import com.zenrivio.dsf.cloud.scanner.CloudScanner;
import com.zenrivio.dsf.common.ContentType;
import com.zenrivio.dsf.scan.core.ScanEngine;
import com.zenrivio.dsf.scan.core.ScanSource;
import com.zenrivio.dsf.scan.core.Threat;
import com.zenrivio.dsf.scan.impl.ByteArrayData;
import com.zenrivio.dsf.scan.impl.ByteArrayScanSource;
import com.zenrivio.dsf.scan.impl.FileScanSource;
import com.zenrivio.dsf.scan.impl.LocalScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The engine is considered as a global resource to the client application.
 */
public class AmEngine {
    public static final int USE_SINGLE_CORE = 1;
    public static final int USE_HALF_CORES = 2;
    public static final int USE_ALL_CORES = 3;

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_SCANNING = 1;
    public static final int STATUS_UPDATING = 2;

    /**
     * Largest CPU level among registered engines, and 0 when none is registered; registerEngine
     * only raises it, and unregisterEngine recomputes it.
     */
    private static int highestLevel = 0;
    /**
     * Open engines keyed by instance, each with the CPU level it asked for. AmEngine does not
     * override equals or hashCode here, so keys compare by identity, and reopening the same
     * instance replaces its entry.
     */
    private static final Map<AmEngine, Integer> enginePriorities = new HashMap<AmEngine, Integer>();
    
    /**
     * Maps a USE_ constant to the manager's CPU usage mode; any other value leaves the current
     * mode unchanged.
     */
    private static void applyCpuLevel(int cpu) {
        if(cpu == USE_ALL_CORES) {
            EngineManager.getInstance().setCpuUsage(EngineManager.CpuUsage.MAX);
        } else if(cpu == USE_HALF_CORES) {
            EngineManager.getInstance().setCpuUsage(EngineManager.CpuUsage.COOP);
        } else if(cpu == USE_SINGLE_CORE) {
            EngineManager.getInstance().setCpuUsage(EngineManager.CpuUsage.MIN);
        }
    }
    
    /**
     * Reduces a threat type to a CAT_ level: Trojan gives CAT_MALWARE (3), Suspicious gives
     * CAT_RISKY (2) and Spam gives CAT_GENERIC (1), while any type not listed gives
     * CAT_UNSPECIFIED (0).
     */
    private static int typeLevel(Threat.ThreatType type) {
        int lv;
        
        switch(type) {
        case Malware:
        case Trojan:
        case Phishing:
        case Virus:
        case Exploit:
            lv = AmScanResult.CAT_MALWARE;
            break;
            
        case PUP:
        case Suspicious:
            lv = AmScanResult.CAT_RISKY;
            break;
            
        case Spam:
        case Other:
            lv = AmScanResult.CAT_GENERIC;
            break;
            
        default:
            lv = AmScanResult.CAT_UNSPECIFIED;
            break;
        }
        
        return lv;
    }

    /**
     * Same reduction for the threat category: Malware gives 3, PUP gives 2, Generic gives 1 and
     * anything else gives 0.
     */
    private static int categoryLevel(Threat.ThreatCategory cat) {
        int lv;
        
        switch(cat) {
        case Malware:
            lv = AmScanResult.CAT_MALWARE;
            break;
            
        case PUP:
            lv = AmScanResult.CAT_RISKY;
            break;
            
        case Generic:
            lv = AmScanResult.CAT_GENERIC;
            break;
            
        default:
            lv = AmScanResult.CAT_UNSPECIFIED;
            break;
        }
        
        return lv;
    }

    /**
     * Applies a new CPU level only when it exceeds every level registered so far; for example,
     * with engines opened at 2 and then at 1, the mode stays at half cores. It is synchronized on
     * the class, like the other static registry methods, so highestLevel and the map change
     * together.
     */
    private static synchronized void registerEngine(AmEngine engine, int priority) {
        if(priority > highestLevel) {
            highestLevel = priority;
            applyCpuLevel(highestLevel);
        }
        enginePriorities.put(engine, Integer.valueOf(priority));
    }

    /**
     * Counts instances that have been opened and not yet closed.
     */
    public static synchronized int getOpenedEngineCount() {
        return enginePriorities.size();
    }
    
    /**
     * Recomputes the level only when the closed engine held the highest one. With engines at 3 and
     * 1, closing the 3 applies level 1 (single core), while closing the 1 changes nothing. When no
     * engine remains, max is 0 and half cores is applied as the default.
     */
    private static synchronized void unregisterEngine(AmEngine engine) {
        int lvToRemove = enginePriorities.remove(engine);
        if(lvToRemove >= highestLevel) {
            int max = 0;
            for(Integer lv : enginePriorities.values()) {
                if(lv > max) max = lv;
            }
            highestLevel = max;
            applyCpuLevel(max == 0 ? USE_HALF_CORES : max);
        }
    }
    
    /**
     * Set by open and cleared by close; every scan source and scan engine is built with it.
     */
    Context context = null;
    /**
     * Content type strings passed to every ScanEngine.start; filled by open.
     */
    private List<String> scanTypes = null;

    /**
     * Versions read at open; an update reports them as the old info and does not replace them.
     */
    AmEngineInfo info = null;

    /**
     * One of the STATUS_ values; the public scan and update methods require IDLE, and the listener
     * callbacks set it back to IDLE.
     */
    int status = STATUS_IDLE;
    /**
     * Guards the start of a scan or update, so that the check of scanEngine and the setup happen
     * as one step.
     */
    final Object lock = new Object();

    /**
     * Set from a successful start until a terminal listener callback; doScan and doCloudScan
     * refuse to start while it is non-null.
     */
    ScanEngine scanEngine = null;
    AmScanCallback scanCallback = null;

    EngineUpdater updater = null;
    AmEngineUpdateCallback updateCallback = null;
    /**
     * Set by cancelUpdate and read when the update completes; it is reset at the start of each
     * update.
     */
    final AtomicBoolean cancelled = new AtomicBoolean(false);

    public AmEngine() {
    }

    /**
     * Only valid during a scan. The request goes to the scan engine, and any exception is dropped,
     * including one from a scan that ended between the status check and the call; the caller
     * learns the outcome only through the scan callback.
     */
    public void cancelScan() throws AmScanException {
        if (status != STATUS_SCANNING) {
            throw new AmScanException();
        }
        try {
            scanEngine.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Does not stop the updater; it only marks the run, so that its completion is reported through
     * onCanceled instead of onCompleted or onError.
     */
    public void cancelUpdate() throws AmEngineUpdateException {
        if (status != STATUS_UPDATING) {
            throw new AmEngineUpdateException();
        }
        cancelled.set(true);
    }

    /**
     * Drops this instance's references and removes it from the CPU registry, which may lower the
     * global CPU level; a scan or update in progress is not stopped here.
     */
    public void close() {
        context = null;
        scanTypes = null;
        info = null;
        unregisterEngine(this);
    }

    /**
     * Starts an asynchronous cloud scan of the given source, with results coming through
     * coreListener. It throws if a scan engine is still set; it also throws if start fails, after
     * rolling the fields back to idle.
     */
    protected void doCloudScan(ScanSource data, AmScanCallback callback)
            throws AmScanException {
        synchronized (lock) {
            if (scanEngine != null) {
                throw new AmScanException("previous scan unfinished", AmErrorCode.ERROR_UNKNOWN);
            }

            scanEngine = new ScanEngine(context);
            scanEngine.setSource(data);

            // The cloud scanner is created with Android's background thread priority.
            scanEngine.addScanner(new CloudScanner(context,
                    Process.THREAD_PRIORITY_BACKGROUND, -10));

            scanEngine.setListener(coreListener);

            scanCallback = callback;
            // SCANNING is set before start so that a scan ending during start leaves IDLE.
            status = STATUS_SCANNING;
            if (!scanEngine.start(scanTypes)) {
                status = STATUS_IDLE;
                scanEngine = null;
                scanCallback = null;
                throw new AmScanException("core engine cannot scan", AmErrorCode.ERROR_UNKNOWN);
            }
        }
    }

    /**
     * Same flow as doCloudScan but with the on-device LocalScanner; the rollback on a failed start
     * lets the caller retry at once.
     */
    protected void doScan(ScanSource data, AmScanCallback callback)
            throws AmScanException {
        synchronized (lock) {
            if (scanEngine != null) {
                throw new AmScanException("previous scan unfinished", AmErrorCode.ERROR_UNKNOWN);
            }

            scanEngine = new ScanEngine(context);
            scanEngine.setSource(data);

            scanEngine.addScanner(new LocalScanner(context));

            scanEngine.setListener(coreListener);

            scanCallback = callback;
            status = STATUS_SCANNING;
            if (!scanEngine.start(scanTypes)) {
                status = STATUS_IDLE;
                scanEngine = null;
                scanCallback = null;
                throw new AmScanException("core engine cannot scan", AmErrorCode.ERROR_UNKNOWN);
            }
        }
    }

    public AmEngineInfo getInfo() {
        return info;
    }

    /**
     * Scales the report's progress by 100 and truncates, so 0.456 gives 45. With no scan running,
     * scanEngine is null, and the caught exception yields 0.
     */
    public int getProgress() {
        try {
            return (int) (scanEngine.getReport().progress * 100.0f);
        } catch (Exception e) {
        }
        return 0;
    }

    public int getStatus() {
        return status;
    }

    public void open(Context context) {
        open(context, USE_HALF_CORES);
    }

    /**
     * Must be called before any scan or update. Each call initialises the shared EngineManager and
     * registers this instance with cpuLevel, one of the USE_ values; the one-argument overload
     * passes USE_HALF_CORES.
     */
    public void open(Context context, int cpuLevel) {
        this.context = context.getApplicationContext();
        EngineManager.init(this.context, EngineSettings.create(this.context));
        EngineManager engine = EngineManager.getInstance();
        info = new AmEngineInfo(engine.getEngineVersion(), engine.getDatabaseVersion());

        // All three content types are requested for every scan this instance starts.
        scanTypes = new ArrayList<String>(3);
        scanTypes.add(ContentType.APP.getTypeString());
        scanTypes.add(ContentType.FILE.getTypeString());
        scanTypes.add(ContentType.DATA.getTypeString());

        updater = EngineUpdater.getInstance();
        registerEngine(this, cpuLevel);
    }

    /**
     * Cloud scan of one path. Like every scan entry point, it rejects the call unless status is
     * IDLE; this check is made outside the lock, and doCloudScan repeats the scanEngine check
     * inside it.
     */
    public void scanCloud(String path, AmScanCallback callback)
            throws AmScanException {
        if (status != STATUS_IDLE) {
            throw new AmScanException();
        }
        doCloudScan(new FileScanSource(context, path), callback);
    }

    /**
     * Scans raw bytes wrapped as in-memory data instead of a file.
     */
    public void scanCloud(byte[] data, AmScanCallback callback)
            throws AmScanException {
        if (status != STATUS_IDLE) {
            throw new AmScanException();
        }
        ByteArrayData src = new ByteArrayData(data, "", "");
        doCloudScan(new ByteArrayScanSource(src), callback);
    }

    /**
     * Scans the listed files as a single source.
     */
    public void scanCloud(String[] files, AmScanCallback callback)
            throws AmScanException {
        if (status != STATUS_IDLE) {
            throw new AmScanException();
        }
        doCloudScan(new FileScanSource(context, Arrays.asList(files)), callback);
    }

    public void scanLocal(String path, AmScanCallback callback)
            throws AmScanException {
        if (status != STATUS_IDLE) {
            throw new AmScanException();
        }
        FileScanSource data = new FileScanSource(context, path);
        // Sets the source's maximum depth to 10; the other scan sources here set no depth.
        data.setMaxDepth(10);
        doScan(data, callback);
    }

    public void scanLocal(byte[] data, AmScanCallback callback)
            throws AmScanException {
        if (status != STATUS_IDLE) {
            throw new AmScanException();
        }
        ByteArrayData src = new ByteArrayData(data, "", "");
        doScan(new ByteArrayScanSource(src), callback);
    }

    public void scanLocal(String[] files, AmScanCallback callback)
            throws AmScanException {
        if (status != STATUS_IDLE) {
            throw new AmScanException();
        }
        doScan(new FileScanSource(context, Arrays.asList(files)), callback);
    }

    /**
     * Starts an asynchronous update from the source the config manager derives from mcdDir, with
     * the outcome arriving in updateListener. The cancel flag is cleared first, so that a cancel
     * from an earlier run does not mark this one.
     */
    public void update(String mcdDir, AmEngineUpdateCallback callback)
            throws AmEngineUpdateException {
        if (status != STATUS_IDLE) {
            throw new AmEngineUpdateException();
        }

        synchronized (lock) {
            cancelled.set(false);

            updateCallback = callback;
            updater.setListener(updateListener);
            // status is set before update is called, so a completion reported during the call is
            // not overwritten with UPDATING.
            status = STATUS_UPDATING;
            updater.update(ConfigManager.getInstance(context).getUpdateSource(mcdDir),
                    ConfigManager.getInstance(context).getUpdateOptions());
        }
    }

    /**
     * Same as update, except that the updater reads its sites from the given file.
     */
    public void updateFromFile(String mcsSiteList, AmEngineUpdateCallback callback)
            throws AmEngineUpdateException {
        if (status != STATUS_IDLE) {
            throw new AmEngineUpdateException();
        }

        synchronized (lock) {
            cancelled.set(false);

            updateCallback = callback;
            updater.setListener(updateListener);
            status = STATUS_UPDATING;
            updater.updateFromFile(mcsSiteList);
        }
    }

    /**
     * Each terminal callback resets status and scanEngine before calling the client, so the client
     * can start a new scan from inside it. Client exceptions are swallowed, and scanCallback is
     * cleared before the client is called.
     */
    private final ScanEngine.ScanListener coreListener = new ScanEngine.ScanListener() {

        @Override
        public void onCancelled(ScanEngine engine) {
            AmScanCallback callback = scanCallback;
            scanCallback = null;
            status = STATUS_IDLE;
            scanEngine = null;
            try {
                callback.onCanceled();
            } catch (Exception e) {
            }
        }

        // Builds one result per threat, stamped with the current time. The type's level fills the
        // category argument, the threat category's level fills the risk argument, and the details
        // string becomes the detailed URL. Exceptions from the client are dropped.
        @Override
        public void onDetected(Threat threat) {
            AmScanResult result = new AmScanResult(threat.getPath());
            result.setMalwareInfo(threat.getThreatName(), typeLevel(threat.getType()),
                    categoryLevel(threat.getCategory()), threat.getDetails(),
                    System.currentTimeMillis());
            try {
                scanCallback.onDetected(result);
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(ScanEngine engine, int errorCode) {
            AmScanCallback callback = scanCallback;
            scanCallback = null;
            status = STATUS_IDLE;
            scanEngine = null;
            try {
                callback.onError(errorCode);
            } catch (Exception e) {
            }
        }

        @Override
        public void onFileScanned(Object data, int processed, int total) {
            try {
                File file = (File) data;
                scanCallback.onFileScanned(file.getAbsolutePath());
            } catch (Exception e) {
            }
        }

        @Override
        public void onFinished(ScanEngine engine) {
            AmScanCallback callback = scanCallback;
            scanCallback = null;
            status = STATUS_IDLE;
            scanEngine = null;
            try {
                callback.onCompleted();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Translates updater events into client calls; onCompleted releases the callback and returns
     * status to IDLE before calling the client.
     */
    final EngineUpdater.UpdateListener updateListener = new EngineUpdater.UpdateListener() {

        @Override
        public void onProgress(int progress) {
            try {
                // current is the high half, shifted down, and total is the low 16 bits. For
                // 0x00030010, current is 3 and total is 16.
                updateCallback.onProgress((progress & 0xffff0000) >>> 16, progress & 0x0000ffff);
            } catch (Exception e) {
            }
        }

        @Override
        public void onCompleted(boolean success, int error) {
            AmEngineUpdateCallback callback = updateCallback;
            updateCallback = null;
            status = STATUS_IDLE;
            try {
                // A cancel request wins over the update's own result, even when success is true.
                if(cancelled.get())
                    callback.onCanceled();
                else if(success) {
                    EngineManager engine = EngineManager.getInstance();
                    // The old info is the one read at open; the new one is read fresh from the
                    // manager after the update.
                    callback.onCompleted(info,
                            new AmEngineInfo(engine.getEngineVersion(), engine.getDatabaseVersion()));
                } else {
                    callback.onError(error);
                }
            } catch (Exception e) {
            }
        }

    };
}
