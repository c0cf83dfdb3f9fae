package com.zenrivio.utils;

/**
 * the file state
 *
 */
public class FileStat {

    /**
     * file type: other
     */
    public final static int FT_OTH = 0;
    
    /**
     * file type: regular file
     */
    public final static int FT_REG = 1;
    
    /**
     * file type: directory
     */
    public final static int FT_DIR = 2;
    
    /**
     * file type: block device
     */
    public final static int FT_BLK = 3;
    
    /**
     * file type: character device
     */
    public final static int FT_CHR = 4;
    
    /**
     * file type: FIFO
     */
    public final static int FT_FIFO = 5;
    
    /**
     * file type: symbol link
     */
    public final static int FT_LNK = 6;
    
    /**
     * file type: socket
     */
    public final static int FT_SOCK = 7;
    

    
    /**
     * no permission
     */
    public final static int PERM_NONE = 0;
    
    /**
     * execute permission
     */
    public final static int PERM_EXE = 0x01;
    
    /**
     * write permission
     */
    public final static int PERM_WRITE = 0x02;

    /**
     * read permission
     */
    public final static int PERM_READ = 0x04;
    
    /**
     * Defaults to type "other" with no permission, which is what the default constructor leaves.
     */
    private int type = FT_OTH;
    private int perm = PERM_NONE;
    
    /**
     * constructor to create an instance
     * @param type the file type
     * @param perm the file permission
     */
    public FileStat(int type, int perm) {
        // Values are stored unchecked. type should be one FT_ constant, and perm a bitwise OR of
        // PERM_ flags, e.g. PERM_READ | PERM_WRITE = 0x06.
        this.type = type;
        this.perm = perm;
    }
    
    /**
     * default constructor
     */
    public FileStat() {
    }
    
    /**
     * copy the data from the source
     * @param source the data source
     */
    public void copyFrom(FileStat source) {
        // A null source leaves this instance unchanged.
        if(source != null) {
            this.type = source.type;
            this.perm = source.perm;
        }
    }
    
    /**
     * get the file permission
     * @return the file permission
     */
    public int getPerm() {
        // Several flags may be set at once, so test them with a mask, e.g. (getPerm() & PERM_EXE)
        // != 0, not with equality.
        return perm;
    }

    /**
     * get the file type
     * @return the file type
     */
    public int getType() {
        return type;
    }

}
