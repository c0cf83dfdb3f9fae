/*
 * Defines integer error codes as public constants, grouped into five families: MCS, ML, XM, UVE
 * and UVEX. Each of the first four families has a *_ERROR_MODULE constant: XM is 1, ML is 2, MCS
 * is 3 and UVE is 4. The codes that follow it are numbered within that family only. The same
 * number recurs across families, so a bare code value does not by itself say which family produced
 * it. The class holds no state and no methods; callers only read and compare these values.
 */
package com.zenrivio.engine;

/**
 * Every field is a static final int initialised with a literal, so the Java compiler copies the
 * value into each class that uses it; after changing a number here, those classes must be
 * recompiled or they keep the old value.
 */
public class MCSErrors {
	/**
	 * MCS codes start at 1 and leave 4, 6 and 13 unused. The value 3 is both this family's module
	 * id and MCSE_INVALID_SVR_RESPONSE, so a value of 3 only means the module when it is read in
	 * the module position.
	 */
	public static final int MCS_ERROR_MODULE 				= 3;
	public static final int MCSE_CFG_UNKNOWN_VARIABLE		= 1;		
	public static final int MCSE_ENV_NOT_AVAILABLE			= 2;
	public static final int MCSE_INVALID_SVR_RESPONSE		= 3;
	public static final int	MCSE_CANCELED_BY_USER			= 5;
	public static final int	MCSE_CFG_NOACCESS 				= 7;
	public static final int	MCSE_INVALID_PACKAGE 			= 8;
	public static final int	MCSE_CALLER_ERROR 				= 9;
	public static final int	MCSE_SWAP_SETUP 				= 10;
	/**
	 * MCSE_INVALID_PARAM (11) and MCSE_INVALID_PARAMS (15) are separate values, and a comparison
	 * matches only one of them.
	 */
	public static final int MCSE_INVALID_PARAM 				= 11;
	public static final int	MCSE_UNKNOWN_PACKAGE 			= 12;
	public static final int MCSE_CFG_UNKNOWN_SECTION 		= 14;
	public static final int	MCSE_INVALID_PARAMS 			= 15;
	public static final int	MCSE_PARAMS_OVERFLOW 			= 16;
	public static final int MCSE_VERSION_MISMATCH 			= 17;
	public static final int MCSE_NOT_LOCKED 				= 18;
	public static final int	MCSE_BAD_ENDIAN 				= 19;
	public static final int MCSE_ALREADY_LOCKED 			= 20;
	public static final int MCSE_UNKNOWN_SCAN_FRAME 		= 21;
	public static final int MCSE_DECODER_NESTING 			= 22;
	public static final int MCSE_ENGINE_NOT_AVAILABLE 		= 23;
	public static final int MCSE_LOCK_ERROR 				= 24;
	public static final int MCSE_UPDATE_URL_REQUIRED 		= 25;
	public static final int MCSE_SIGN_WEAK					= 26;	
   
/*****************************************************************************
  
    ML - error codes
  
 *****************************************************************************/   
   
public static final int ML_ERROR_MODULE 			= 2;                           
/**
 * ML codes reuse numbers already taken by MCS codes; for example, 1 is both MLE_XFILE_SEEK_MODE
 * and MCSE_CFG_UNKNOWN_VARIABLE.
 */
public static final int	MLE_XFILE_SEEK_MODE 		= 1;                        
public static final int	MLE_XFILE_SEEK_OOB 			= 2;                        
public static final int MLE_XFILE_SIZE_OOB 			= 3;                        
public static final int MLE_PKG_INVALID_FILE 		= 4;                        
public static final int MLE_PKG_INVALID_FORMAT 		= 5;                        
public static final int MLE_CFG_BAD_FORMAT 			= 22;                       
public static final int MLE_CFG_NO_SECTION 			= 23;                       
public static final int MLE_CFG_NO_VARIABLE 		= 24;      
/**
 * The ML list is not in numeric order: 17 follows 24 and precedes 31. Before adding a code, check
 * its number against every ML value, not just the neighbouring lines.
 */
public static final int MLE_DBU_INVALID_COMMAND 	= 17;                       
public static final int MLE_DBU_INVALID_FORMAT  	= 31;   
public static final int MLE_DC_INVALID_STRUCTURE 	= 32;                       
public static final int MLE_DC_OVERSIZE          	= 33;                                                                    
public static final int MLE_FVER_NO_AVAIL_VERSIONS 	= 37;          
public static final int MLE_FVER_CREATE_NEW_VER		= 39;             
/**
 * The VFILE seek codes (40, 41) parallel the XFILE seek codes (1, 2) but are distinct values, so a
 * handler for one pair does not catch the other.
 */
public static final int MLE_VFILE_SEEK_MODE     	= 40;                       
public static final int MLE_VFILE_SEEK_OOB      	= 41;                       
public static final int MLE_VFILE_SETSIZE       	= 42;           
public static final int	MLE_VFILE_NOT_OPEN          = 43;        
public static final int	MLE_HDB_CORRUPT             = 44;   
public static final int	MLE_BPCH_CORRUPT            = 45; 

/**
 * The ME codes 14, 15, 27 and 47 fall into gaps between the other ML numbers, which keeps every ML
 * value unique.
 */
public static final int	MLE_ME_INVALID_TYPE         = 14;    
public static final int	MLE_ME_TYPE_NOT_FOUND       = 15; 
public static final int	MLE_ME_QMATCH_OVERFLOW      = 27;
public static final int	MLE_ME_NO_PARSER            = 47;    

public static final int MLE_SDB_CORRUPT          	= 35;      

public static final int MLE_NOT_FOUND            	= 36;   

public static final int	MLE_UNAVAILABLE             = 46;                     

/*****************************************************************************

    XM error codes

 *****************************************************************************/
 
public static final int XM_ERROR_MODULE                 = 1;

/**
 * XM uses each number from 2 to 58 exactly once, with 1 left unused, and places its HTTP codes in
 * the 11000 range further down.
 */
public static final int	XME_FILE_OPEN                   = 10;
public static final int	XME_LOCKING                     = 36;
public static final int	XME_UNLOCKING                   = 37;

public static final int	XME_SEEK_OOB                    = 14;
public static final int	XME_FILE_SEEK                   = 15;
public static final int	XME_FILE_READ                   = 16;
public static final int	XME_FILE_WRITE                  = 12;
public static final int	XME_INVALID_CONTENT             = 44;

public static final int XME_TIMER_CREATE                = 45;

// data access errors
public static final int XME_DA_GENERAL                  = 2;
/**
 * The data-access codes 2 to 5, plus 28 below, sit in the same number space as the file, process
 * and IPC codes declared further down.
 */
public static final int XME_DA_INVALID_KEY              = 3;
public static final int	XME_DA_INVALID_SIGNATURE        = 4;
public static final int XME_DA_BAD_SIGNATURE            = 5;
/**
 * XME_DA_INVALID_SIG (28) is distinct from XME_DA_INVALID_SIGNATURE (4), so the two must be tested
 * separately.
 */
public static final int	XME_DA_INVALID_SIG              = 28;

// thread/process management errors
public static final int	XME_PROCESS_WAIT                = 38;
/**
 * The pipe and process codes 41 to 43 are consecutive, but XME_PROCESS_WAIT is 38, outside that
 * run.
 */
public static final int	XME_PIPE_CREATE                 = 41;
public static final int	XME_PROCESS_CREATE              = 42;
public static final int	XME_PROCESS_EXEC                = 43;

// network errors
public static final int	XME_HTTP_INIT_ENV               = 11001;

public static final int	XME_MEM_ALLOC                   = 25;
/**
 * XME_NOEXIST (40) and XME_NOT_FOUND (51) are different values.
 */
public static final int	XME_NOEXIST                     = 40;
public static final int	XME_FILE_FLUSH                  = 54;
public static final int	XME_FILE_CLOSE                  = 55;
public static final int	XME_RX_OVERFLOW                 = 56;
public static final int	XME_RX_SYNTAX                   = 57;
public static final int	XME_MOUNT                       = 58;

/**
 * XME_SIZE_OOB (18) is the file-size counterpart of XME_SEEK_OOB (14); both are separate from the
 * ML XFILE codes with similar meanings.
 */
public static final int	XME_SIZE_OOB                    = 18;
public static final int	XME_FILE_WRITE_MODE             = 17;

public static final int XME_INVALID_FILE                = 11;
public static final int XME_FS_REMOVE                   = 6;
public static final int XME_FS_RENAME                   = 7;
public static final int XME_FS_MKDIR                    = 8;

public static final int	XME_SET_CONNPREF                = 35;
public static final int	XME_COMMDB_OVERRIDE             = 34;

public static final int	XME_FILE_SETSIZE                = 29;
public static final int	XME_DIR_OPEN                    = 46;
public static final int	XME_DIR_READ                    = 47;
public static final int	XME_NET_INIT                    = 48;
public static final int	XME_NOT_A_DIRECTORY             = 49;
public static final int	XME_NOT_A_FILE                  = 50;
public static final int	XME_NOT_FOUND                   = 51;
public static final int XME_IMEI_GET                    = 52;
public static final int XME_IMSI_GET                    = 53;
/**
 * The shared-memory codes (22 to 24) and semaphore codes (19 to 21, then 26 and 30) are split
 * across non-adjacent numbers, so they cannot be matched as one range.
 */
public static final int	XME_SHM_OPEN                    = 22;
public static final int	XME_SHM_CREATE                  = 23;
public static final int	XME_SHM_MAP                     = 24;
public static final int	XME_SEM_CREATE                  = 19;
public static final int	XME_SEM_OPEN                    = 20;
public static final int	XME_SEM_WAIT                    = 21;
public static final int	XME_SEM_RELEASE                 = 30;
public static final int	XME_SEM_OP                      = 26;
public static final int	XME_VERIFY_REGION               = 27;
public static final int	XME_CONN_SETUP                  = 31;
public static final int	XME_CONN_FIND                   = 32;
public static final int	XME_CONNTBL_FETCH               = 33;

public static final int	XME_BAD_FILE_MODE               = 9;
public static final int	XME_BAD_SEEK_MODE               = 13;

// HTTP errors
public static final int XME_HTTP_BAD_URL                = 11008;
/**
 * XME_HTTP_AUTH_FAILED is 11400, outside the status-code and socket ranges below. XME_HTTP_BAD_URL
 * (11008) sits between the connect codes 11007 and 11009.
 */
public static final int XME_HTTP_AUTH_FAILED            = 11400;
public static final int	XME_HTTP_SOCK_CREATE            = 11002;
public static final int	XME_HTTP_SETSOCKOPT             = 11003;
public static final int	XME_HTTP_DISCONNECT             = 11005;
public static final int	XME_HTTP_CONNECT                = 11007;
public static final int	XME_HTTP_UNKNOWN_HOST           = 11006;
public static final int	XME_HTTP_BAD_CHUNKING           = 11009;
public static final int	XME_HTTP_BAD_PROTO              = 11010;
public static final int	XME_HTTP_BAD_STATUS             = 11011;
/**
 * For HTTP statuses 400 to 417, the code is 11012 plus (status minus 400). For example, 404 gives
 * 11012 + 4 = 11016, and 417 gives 11029.
 */
public static final int	XME_HTTP_STATUS_400             = 11012;
public static final int	XME_HTTP_STATUS_401             = 11013;
public static final int	XME_HTTP_STATUS_402             = 11014;
public static final int	XME_HTTP_STATUS_403             = 11015;
public static final int	XME_HTTP_STATUS_404             = 11016;
public static final int	XME_HTTP_STATUS_405             = 11017;
public static final int	XME_HTTP_STATUS_406             = 11018;
public static final int	XME_HTTP_STATUS_407             = 11019;
public static final int	XME_HTTP_STATUS_408             = 11020;
public static final int	XME_HTTP_STATUS_409             = 11021;
public static final int	XME_HTTP_STATUS_410             = 11022;
public static final int	XME_HTTP_STATUS_411             = 11023;
public static final int	XME_HTTP_STATUS_412             = 11024;
public static final int	XME_HTTP_STATUS_413             = 11025;
public static final int	XME_HTTP_STATUS_414             = 11026;
public static final int	XME_HTTP_STATUS_415             = 11027;
public static final int	XME_HTTP_STATUS_416             = 11028;
public static final int	XME_HTTP_STATUS_417             = 11029;
/**
 * Statuses 480 to 482 do not follow the 400-based offset, which would give 11092 to 11094. Instead
 * they continue the run at 11030 to 11032.
 */
public static final int	XME_HTTP_STATUS_480             = 11030;
public static final int	XME_HTTP_STATUS_481             = 11031;
public static final int	XME_HTTP_STATUS_482             = 11032;
/**
 * For statuses 500 to 505, the code is 11100 plus (status minus 500). For example, 503 gives
 * 11103.
 */
public static final int	XME_HTTP_STATUS_500             = 11100;
public static final int	XME_HTTP_STATUS_501             = 11101;
public static final int	XME_HTTP_STATUS_502             = 11102;
public static final int	XME_HTTP_STATUS_503             = 11103;
public static final int	XME_HTTP_STATUS_504             = 11104;
public static final int	XME_HTTP_STATUS_505             = 11105;
/**
 * The socket-level codes occupy 11300 to 11303, with XME_HTTP_TIMEOUT as 11300. This is separate
 * from the general XME_TIMEOUT (39) further down.
 */
public static final int	XME_HTTP_SELECT                 = 11301;
public static final int	XME_HTTP_SKREAD                 = 11302;
public static final int	XME_HTTP_SKWRITE                = 11303;
public static final int	XME_HTTP_TIMEOUT                = 11300;

// Misc errors
public static final int	XME_TIMEOUT                     = 39;

//***************************************************************************

//    UVE error codes

//***************************************************************************
public static final int     UVE_ERROR_MODULE        = 4;
/**
 * UVE_ERR_SUCCESS is 0, so a UVE result tests as failed when it is non-zero. The failure codes run
 * from 2 to 33 and leave 1 and 4 unused.
 */
public static final int     UVE_ERR_SUCCESS         = 0;
public static final int     UVE_ERR_BAD_OPCODE      = 2;
public static final int     UVE_ERR_BAD_IP          = 3;
public static final int     UVE_ERR_BAD_OFFSET      = 5;
public static final int     UVE_ERR_BAD_MARKER_NUM  = 6;
public static final int     UVE_ERR_BAD_CODE_OFFSET = 7;
public static final int     UVE_ERR_NO_MORE_DATA    = 8;
public static final int     UVE_ERR_NOT_INFECTED    = 9;
public static final int     UVE_ERR_BAD_REX_BINARY  = 10;
public static final int     UVE_ERR_NO_MEMORY       = 11;
public static final int     UVE_ERR_FOPS_READ       = 12;
public static final int     UVE_ERR_FOPS_SEEK       = 13;
public static final int     UVE_ERR_BAD_REG_NUM     = 14;
public static final int     UVE_ERR_DIV_BY_ZERO     = 15;
public static final int     UVE_ERR_BAD_IO_MODE     = 16;
public static final int     UVE_ERR_FOPS_WRITE      = 17;
public static final int     UVE_ERR_BAD_LIBID       = 18;
public static final int     UVE_ERR_BAD_FZID        = 19;
public static final int     UVE_ERR_BAD_LIBRARY     = 20;
public static final int     UVE_ERR_SWI_ERROR       = 21;
public static final int     UVE_ERR_VMA_OVERFLOW    = 22;
public static final int     UVE_ERR_VMA_NOT_FOUND   = 23;
public static final int     UVE_ERR_INVALID_ADDRESS = 24;
public static final int     UVE_ERR_BAD_DATA_OFFSET = 25;
public static final int     UVE_ERR_LIB_ALREADY_LOADED = 26;
public static final int     UVE_ERR_ITEM_NOT_INITIALIZED = 27;
public static final int     UVE_ERR_REX_EXEC        = 28;
public static final int     UVE_ERR_MEMFAIL         = 29;
public static final int     UVE_ERR_INVALID_HTYPE   = 30;
public static final int     UVE_ERR_INVALID_HANDLE  = 31;
public static final int     UVE_ERR_LIB_NOT_LOADED  = 32;
public static final int     UVE_ERR_DRV_INVALID     = 33;

//***************************************************************************
//    Error codes that can be returned by various API of the UVEXAPI library.


    public static final int     UVEX_ERR_SUCCESS      = 0;


//    Miscellaneous
public static final int     UVEX_ERR_NOTFOUND    =   1006;   // file etc is not found
/**
 * The UVEX family has no module constant. Besides UVEX_ERR_SUCCESS (0), it uses every number from
 * 1000 to 1033 exactly once, declared out of order. A new code should therefore take 1034 or
 * higher.
 */
public static final int     UVEX_ERR_NOT_SUPPORTED= 1012;   // operation not supported on this platform
public static final int     UVEX_ERR_EOF         =   1030;  // end of file


//    File system
public static final int     UVEX_ERR_FS_STAT     =   1001; //    can't get file statistics
/**
 * The file-system codes are scattered across the 1000 range: 1000, 1001, 1002, 1004 and 1013, then
 * 1025 to 1029 and 1031 to 1032.
 */
public static final int     UVEX_ERR_FS_DELETE   =   1000; //    can't delete file
public static final int     UVEX_ERR_FS_OPENDIR  =   1002; //    directory can't be open
public static final int     UVEX_ERR_FS_RENAME   =   1004; //    can't rename filesystem object
public static final int     UVEX_ERR_FS_CONNECT  =   1013; //    can't connect to filesystem (disk/network not available)
public static final int     UVEX_ERR_FS_OPEN    =    1025; //    can't open file
public static final int     UVEX_ERR_FS_READ     =   1027; //    can't read from file
public static final int     UVEX_ERR_FS_WRITE    =   1031; //    can't write to file
public static final int     UVEX_ERR_FS_SEEK     =   1026; //    file seek failed
/**
 * UVEX_ERR_FS_DIROPEN (1028) and UVEX_ERR_FS_OPENDIR (1002) are distinct values, and so are
 * UVEX_ERR_FS_WRITE (1031) and UVEX_ERR_FILE_WRITE (1024).
 */
public static final int     UVEX_ERR_FS_DIROPEN  =   1028; //    can't open the directory
public static final int     UVEX_ERR_FS_DIRREAD  =   1029; //    can't read the directory
public static final int     UVEX_ERR_FS_SETSIZE  =   1032; //    can't set new size of the file

//    Components loading
public static final int     UVEX_ERR_LIB_LOAD    =   1007; //    can't load component

//    Memory
public static final int     UVEX_ERR_MEMORY      =   1003; //    memory alloc/free failure
public static final int     UVEX_ERR_OVERFLOW    =   1022; //    memory object overflow

//    Process
public static final int     UVEX_ERR_TIMEOUT     =   1017; //    operation aborted (timeout)
/**
 * The process codes are interleaved with other categories. For example, 1015 and 1016 are here,
 * but 1019 belongs to HTTP.
 */
public static final int     UVEX_ERR_PROC_KILL   =   1005; //    can't kill process
public static final int     UVEX_ERR_FORK       =    1016; //    fork() failed
public static final int     UVEX_ERR_WAITPID     =   1014; //    waitpid() failed
public static final int     UVEX_ERR_PROC_ENUM   =   1008; //    can't enum processes
public static final int     UVEX_ERR_EXEC        =   1023; //    exec*() failed
public static final int     UVEX_ERR_FILE_CREATE =   1020; //    can't create file (e.g. because directory doesn't exist)
public static final int     UVEX_ERR_FILE_WRITE  =   1024; //    can't write to file (disk full)
public static final int     UVEX_ERR_PROCESS_CREATE = 1018; //    can't create process
public static final int     UVEX_ERR_PIPE        =   1015; //    can't create pipe



//    Registry
public static final int     UVEX_ERR_REG_KEYOPEN     = 1009; //    can't open registry key
/**
 * The registry codes 1009 to 1011 form a contiguous run.
 */
public static final int     UVEX_ERR_REG_KEYFORMAT   = 1010; //    invalid key format
public static final int     UVEX_ERR_REG_KEYDELETE   = 1011; //    can't delete key

//   regular expression
public static final int     UVEX_ERR_RX_COMPILE      = 1033;  //    can't compile regular expression


//    Network


public static final int     UVEX_ERR_HTTP_OPEN   =   1019; //    can't open HTTP request
/**
 * The UVEX HTTP codes 1019 and 1021 are unrelated to the XME HTTP codes in the 11000 range.
 */
public static final int     UVEX_ERR_HTTP_EXEC  =    1021; //    can't execute HTTP request

}
