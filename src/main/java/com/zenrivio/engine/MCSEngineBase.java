/*
 * Wraps a native scanning engine reached through JNI. A static block loads the library, and the
 * constructor opens a library handle and then a scan handle built from it. Each operation forwards
 * the library handle, and most also forward the scan handle, to a private static native method.
 * The outer class's public instance methods are synchronized, so calls on one instance run one at
 * a time over the shared handles. close and finalize both release the scan handle before the
 * library handle. Callback interfaces are handed to the natives, and SwiCtx bundles handles for
 * register and VM memory access.
 */
package com.zenrivio.engine;

public class MCSEngineBase {
	public static final int MCS_PROFILE_NONE = 0;
	public static final int MCS_PROFILE_DETECTED = 1;

	public static final int MAX_DEC_NESTING = 11;

	/**
	 * The MCS_PURPOSE_* values are single-bit flags that can be OR-ed together; MCS_PURPOSE_ALL is
	 * 0xFFFFFFFF, which as a Java int is -1 with all 32 bits set.
	 */
	public static final int SCANPURPOSE = 35;
	public static final int MCS_PURPOSE_SILENT = 0x1;
	public static final int MCS_PURPOSE_CLEAN = 0x2;
	public static final int MCS_PURPOSE_SCAN = 0x20;
	public static final int MCS_PURPOSE_ALL = 0xFFFFFFFF;

	public static final int SCAN_ACTION = 3;
	public static final int MCS_SA_SCANONLY = 1;
	public static final int MCS_SA_SCANREPAIR = 2;

	public static final int SCAN_VDMASK = 10;
	/**
	 * The MCS_VDMF_* values are distinct powers of two, so a mask covering several of them is
	 * built with OR, for example ARCHIVE | EXE gives 0x0009.
	 */
	public static final int MCS_VDMF_ARCHIVE = 0x0001;
	public static final int MCS_VDMF_COMPRESSED = 0x0002;
	public static final int MCS_VDMF_MAYBE_COMPRESSED = 0x0004;
	public static final int MCS_VDMF_EXE = 0x0008;

	public static final int MCS_VTYPE_MALWARE = 1;
	public static final int MCS_VTYPE_SPAM = 2;
	public static final int MCS_VTYPE_PUP = 3;
	public static final int MCS_VTYPE_PHISHING = 4;
	public static final int MCS_VTYPE_VIRUS = 5;
	public static final int MCS_VTYPE_TROJAN = 6;
	public static final int MCS_VTYPE_EXPLOIT = 7;
	public static final int MCS_VTYPE_SUSPICIOUS = 8;
	public static final int MCS_VTYPE_CLEAN = 9;

	public static final int MCS_DTYPE_UNKNOWN = 0;
	public static final int MCS_DTYPE_HTML = 1;
	public static final int MCS_DTYPE_URL = 2;
	public static final int MCS_DTYPE_EMAIL = 3;
	public static final int MCS_DTYPE_PHONE = 4;
	public static final int MCS_DTYPE_JAVA = 5;
	public static final int MCS_DTYPE_JAVAS = 6;
	public static final int MCS_DTYPE_TEXT = 7;
	public static final int MCS_DTYPE_ELF_TEXT = 8;
	public static final int MCS_DTYPE_PE_TEXT = 9;
	public static final int MCS_DTYPE_E32_TEXT = 10;
	public static final int MCS_DTYPE_VBA = 11;
	public static final int MCS_DTYPE_WM6MAC = 12;
	public static final int MCS_DTYPE_PPT = 13;
	public static final int MCS_DTYPE_DOC = 14;
	public static final int MCS_DTYPE_VBAMAC = 15;
	public static final int MCS_DTYPE_VBASRP = 16;

	public static final int MCS_ENG_MAXREGS = 16;

	public static final int MCSDEFAULTPATH = 20;
	/**
	 * UPDATEURL and SDBUPDATEURL share the value 18, so the UPDATEURL check in scanUpdate also
	 * matches atoms named with SDBUPDATEURL.
	 */
	public static final int UPDATEURL = 18;
	public static final int SDBUPDATEURL = 18;
	public static final int MCSUPDATEURL = 19;
	public static final int MCSUPDATERATEBIAS = 21;
	/**
	 * UPDATEFILE is the second atom name scanUpdate inspects; it may not appear together with an
	 * update URL.
	 */
	public static final int UPDATEFILE = 9;
	public static final int UPDATERETRYCOUNT = 23;
	public static final int WATCHDOG_THRESHOLD = 14;
	public static final int UVE_CHECK_STEP = 15;

	public static final int HTTPPROXY_ADDR = 24;
	public static final int HTTPPROXY_PORT = 25;
	public static final int HTTPPROXY_AUTHTYPE = 26;
	public static final int HTTPPROXY_AUTHTYPE_NONE = 0;
	public static final int HTTPPROXY_AUTHTYPE_BASIC = 1;
	public static final int HTTPPROXY_AUTHTYPE_DIGEST = 2;
	public static final int HTTPPROXY_USERNAME = 27;
	public static final int HTTPPROXY_PASSWORD = 28;

	public static final int SOCKSPROXY_ADDR = 29;
	public static final int SOCKSPROXY_PORT = 30;
	public static final int SOCKSPROXY_AUTHTYPE = 31;
	public static final int SOCKSPROXY_AUTHTYPE_NONE = 0;
	public static final int SOCKSPROXY_AUTHTYPE_GSSAPI = 1;
	public static final int SOCKSPROXY_AUTHTYPE_USERNAME_PASSWORD = 2;
	public static final int SOCKSPROXY_USERNAME = 32;
	public static final int SOCKSPROXY_PASSWORD = 33;
	public static final int SOCKSPROXY_RESOLVE_HOST_BY_CLIENT = 34;

	public static final int MCS_UPDATE_ENTITY_SDB = 1;
	public static final int MCS_UPDATE_ENTITY_MCS = 2;

	public static final String ENV_MCS_PHONENBR = "MCSPHONENBR";
	public static final String ENV_MCS_SOFTVER = "MCSSOFTVER";
	public static final String ENV_MCS_ABI = "MCSABI";
	public static final String ENV_MCS_MAKER = "MCSMAKER";
	public static final String ENV_MCS_MODEL = "MCSMODEL";
	public static final String ENV_MCS_SUBMODEL = "MCSSUBMODEL";
	public static final String ENV_MCS_SERIALNBR = "MCSSERIALNBR";
	public static final String ENV_MCS_PGM_PAGES = "MCS_PGM_PAGES";
	public static final String ENV_MCS_PGM_PAGESIZE = "MCS_PGM_PAGESIZE";
	public static final String ENV_MCS_PGM_SWAPDIR = "MCS_PGM_SWAPDIR";
	public static final String ENV_MCS_PGM_SWAPPAGES = "MCS_PGM_SWAPPAGES";
	public static final String ENV_XM_NET_FORCECONN = "XM_NET_FORCECONN";
	public static final String ENV_XM_NET_CONNTIMEO = "XM_NET_CONNTIMEO";
	public static final String ENV_XM_NET_SENDTIMEO = "XM_NET_SENDTIMEO";
	public static final String ENV_XM_NET_RECVTIMEO = "XM_NET_RECVTIMEO";
	public static final String ENV_XM_NET_CONN = "XM_NET_CONN";
	public static final String ENV_XM_NET_RELMODE = "XM_NET_RELMODE";
	public static final String ENV_XM_HOME = "XM_HOME";

	public static final int HASH_MD5 = 0x24;
	public static final int HASH_SHA1 = 0x25;
	public static final int HASH_SHA256 = 0x26;

	public static final int DATA_TYPE = 4;

	public static final int JPRM_SETENV = 1001;

	/**
	 * These are opaque handles returned by the natives; close sets both to 0 after releasing them.
	 */
	private long libHandle;
	private long scanHandle;

	static {
		// The JNI library name comes from a system property when that property is set, and falls
		// back to mcseng otherwise. An Exception thrown while loading is printed to standard error
		// and not rethrown.
		try {
			// The library name can be overridden through a system property;
			// defaults to mcseng.
			System.loadLibrary(
				System.getProperty("com.zenrivio.mcs.jniname",
				"mcseng"));
		} catch (Exception e) {
			System.err.println(e.toString());
		}
	}

	/**
	 * The library must be opened first because mcsOpenScan needs its handle; the same configHeap
	 * is passed to both calls.
	 */
	protected MCSEngineBase(ConfigAtom[] configHeap, ConfigEnvAtom[] envHeap)
			throws EngineException {
		libHandle = mcsOpenLibrary(configHeap, envHeap);
		scanHandle = mcsOpenScan(libHandle, configHeap);
	}

	/**
	 * Shifts a register number into a separate numeric range by adding 4096, so floatReg(3)
	 * returns 4099.
	 */
	static public int floatReg (int reg) {
		return reg + 4096;
	}

	/**
	 * Keeps the low 24 bits of a return value; for 0x0102ABCD the code is 0x02ABCD.
	 */
	public static int getErrorCode(int retVal) {
		return retVal & 0x00FFFFFF;
	}

	/**
	 * The mask after the shift removes sign extension: 0xFF000001 >> 24 gives -1, and & 0xFF turns
	 * that into 255. For 0x0102ABCD the module is 1.
	 */
	public static int getErrorModule(int retVal) {
		return (retVal >> 24) & 0xFF;
	}

	/**
	 * Adds 2048, so longReg(3) returns 2051; for register numbers below 2048 this range stays
	 * below the one floatReg produces.
	 */
	static public int longReg (int reg) {
		return reg + 2048;
	}

	private native static void mcsCloseLibrary(long libHandle);

	private native static void mcsCloseScan(long scanHandle);

	private native static String mcsConfigGet(long libHandle, String name)
			throws EngineException;

	private native static void mcsConfigSet(long libHandle, String name,
			String value) throws EngineException;

	static private native void mcsEnumDB(long libHandle, long scanHandle,
			DbEnumCB cb) throws EngineException;

	private native static MCSVersion mcsGetVersion(long libHandle,
			long scanHandle) throws EngineException;

	private native static long mcsOpenLibrary(ConfigAtom[] configHeap,
			ConfigEnvAtom[] envHeap) throws EngineException;

	private native static long mcsOpenScan(long libHandle,
			ConfigAtom[] configHeap) throws EngineException;

	private native static ScanResult mcsScanData(long libHandle,
			long scanHandle, byte[] data, ConfigAtom[] configHeap, ScanCB cb,
			ScanOptions options) throws EngineException;

	private native static ScanResult mcsScanFile(long libHandle,
			long scanHandle, String path, ConfigAtom[] configHeap, ScanCB cb,
			ScanOptions options) throws EngineException;

	static private native int mcsScanUpdate(long libHandle, long scanHandle,
			ConfigAtom[] configHeap, UpdateCB cb) throws EngineException;

	private native static Number mcsSwiRegisterGet(long libHandle,
			long scanHandle, long swiCtx, int reg) throws EngineException;

	static private native void mcsSwiRegisterSet(long libHandle,
			long scanHandle, long swiCtx, int reg, Number value)
			throws EngineException;

	static private native byte[] mcsSwiVmRead(long libHandle, long scanHandle,
			long swiCtx, int address, int blen) throws EngineException;

	static private native void mcsSwiVmWrite(long libHandle, long scanHandle,
			long swiCtx, int address, byte[] data, int offset, int length)
			throws EngineException;

	/**
	 * The scan handle is closed before the library handle it was opened from, and each field is
	 * zeroed right after its close call.
	 */
	public synchronized void close() throws EngineException {
		mcsCloseScan(scanHandle);
		scanHandle = 0;
		mcsCloseLibrary(libHandle);
		libHandle = 0;
	}

	public synchronized String configGet(String name) throws EngineException {
		return mcsConfigGet(libHandle, name);
	}

	public synchronized void configSet(String name, String value)
			throws EngineException {
		mcsConfigSet(libHandle, name, value);
	}

	public synchronized void enumDB(DbEnumCB cb) throws EngineException {
		mcsEnumDB(libHandle, scanHandle, cb);
	}

	/**
	 * The close natives run on whatever handles the object still holds, and super.finalize runs
	 * even if one of them throws.
	 */
	protected void finalize() throws Throwable {
		try {
			mcsCloseScan(scanHandle);
			mcsCloseLibrary(libHandle);
		} finally {
			super.finalize();
		}
	}

	public synchronized MCSVersion getVersion() throws EngineException {
		return mcsGetVersion(libHandle, scanHandle);
	}

	public synchronized ScanResult scanData(byte[] data,
			ConfigAtom[] configHeap, ScanCB cb, ScanOptions options)
			throws EngineException {
		return mcsScanData(libHandle, scanHandle, data, configHeap, cb, options);
	}

	/**
	 * This overload passes null options and returns only the infection array taken from the
	 * ScanResult.
	 */
	public synchronized Infection[] scanData(byte[] data,
			ConfigAtom[] configHeap, ScanCB cb) throws EngineException {
		return mcsScanData(libHandle, scanHandle, data, configHeap, cb, null)
				.getInfections();
	}

	public synchronized ScanResult scanFile(String path,
			ConfigAtom[] configHeap, ScanCB cb, ScanOptions options)
			throws EngineException {
		return mcsScanFile(libHandle, scanHandle, path, configHeap, cb, options);
	}

	/**
	 * This overload works like the three-argument scanData: it passes null options and returns
	 * only the infections.
	 */
	public synchronized Infection[] scanFile(String path,
			ConfigAtom[] configHeap, ScanCB cb) throws EngineException {
		return mcsScanFile(libHandle, scanHandle, path, configHeap, cb, null)
				.getInfections();
	}

	/**
	 * Checks the atoms before calling the native update. A null configHeap skips the checks, and
	 * null entries in the array are ignored. An UPDATEURL atom with a null value is rejected, and
	 * so is a heap that names both a URL and a file. Both failures throw EngineException with the
	 * same code.
	 */
	public synchronized int scanUpdate(ConfigAtom[]configHeap, UpdateCB cb)
			throws EngineException
	{
		if (configHeap != null) {
			String updateUrl = null;
			String updateFile = null;
			for (int x = 0; x < configHeap.length; x++) {
				ConfigAtom atom = configHeap[x];
				if (atom == null) continue;

				if (atom.getName() == UPDATEURL) {
					// The value is cast to String, so an UPDATEURL atom holding any other type
					// fails here with ClassCastException.
					updateUrl = (String)atom.getValue();
					if (updateUrl == null) {
						throw new EngineException
							(50331659,
							 "Illegal update URL");
					}
				} else if (atom.getName() == UPDATEFILE) {
					updateFile = (String)atom.getValue();
				}
			}
			// Only the combination of URL and file is rejected; supplying just one of them, or
			// neither, passes through to mcsScanUpdate.
			if (updateUrl != null && updateFile != null) {
				throw new EngineException
						(50331659,
						 "Both update URL and file are specified");
			}
		}
		return mcsScanUpdate(libHandle, scanHandle, configHeap, cb);
	}

    /**
     * An implementation of this interface is passed to mcsEnumDB through enumDB; each call hands
     * over one VirusInfo.
     */
    public interface DbEnumCB {
        int reportSignature(VirusInfo virusInfo);
    }

    /**
     * The callback passed to mcsScanData and mcsScanFile; reportSWI receives a SwiCtx for
     * inspecting or changing VM state.
     */
    public interface ScanCB {
        public int reportDetected(Infection infection);
        public void reportCleanData(byte[] data);
        public int reportSWI(SwiCtx swiCtx, int type);
        public int reportScanning(String scanned);
    }

    public interface UpdateCB {
        public int reportStatus(int entity, int status, int value);
        public int reportCancel();
    }

    /**
     * Holds the three handles that every register and VM-memory native needs. The constructor is
     * package-private, and the methods are not synchronized, unlike those of the outer class.
     */
    public static class SwiCtx {
        private long hLib;
        private long hScan;
        private long hSWI;

        SwiCtx(long library, long scan, long swi) {
            hLib = library;
            hScan = scan;
            hSWI = swi;
        }

        /**
         * Together with registerSet, takes a register number that may be encoded with longReg or
         * floatReg, and reads or writes that register as a Number.
         */
        public Number registerGet (int reg) throws EngineException {
            return mcsSwiRegisterGet(hLib, hScan, hSWI, reg);
        }

        public void registerSet (int reg, Number value) throws EngineException {
            mcsSwiRegisterSet(hLib, hScan, hSWI, reg, value);
        }

        /**
         * The offset argument is forwarded as the VM address, and length is the number of bytes
         * requested.
         */
        public byte[] vmRead(int offset, int length) throws EngineException {
            return mcsSwiVmRead(hLib, hScan, hSWI, offset, length);
        }

        /**
         * Writes length bytes of data, starting at offset in the array, to the VM at address.
         */
        public void vmWrite (int address, byte[] data, int offset, int length) throws EngineException {
            mcsSwiVmWrite(hLib, hScan, hSWI, address, data, offset, length);
        }
    }
}
