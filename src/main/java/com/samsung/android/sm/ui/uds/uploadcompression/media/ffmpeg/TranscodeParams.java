/*
 * Mutable set of media settings that FFmpegRunner reads and fills. A value of -1 or null means
 * unset, and transcode adds an option only for a positive number or a non-null string.
 */
package com.samsung.android.sm.ui.uds.uploadcompression.media.ffmpeg;

public class TranscodeParams implements Cloneable{

    public String path;

    public String startTime;
    public double duration = -1;
    public int width = -1;
    public int height = -1;
    public int videoBitrate = -1;
    public String videoFilter;
    public String videoBitstreamFilter;
    public String videoCodec;
    public String audioCodec;
    public String audioBitstreamFilter;
    public int channels = -1;
    public int audioBitrate = -1;
    public String frameRate;
    public String format;

    public TranscodeParams(){

    }

    public TranscodeParams(String path){
        this.path = path;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Shallow field copy through Object.clone; every field is a String or a primitive, so changing
     * the copy leaves the source as it was.
     */
    public TranscodeParams copy() throws CloneNotSupportedException {
        return (TranscodeParams)super.clone();
    }
}
