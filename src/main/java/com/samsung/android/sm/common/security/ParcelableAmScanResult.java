/*
 * Wraps an AmScanResult so it can be written to and rebuilt from a Parcel. writeToParcel writes
 * path, detected name, category, risk, detail URL and timestamp in that fixed order. The private
 * Parcel constructor reads them back in the same order. It rebuilds the result from the path and
 * then sets the other five values through setMalwareInfo. Both non-empty constructors also copy
 * the six values into package-private fields, so those fields mirror the wrapped result at
 * construction time.
 */
package com.samsung.android.sm.common.security;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.lib.seatbelt.am.AmScanResult;

public class ParcelableAmScanResult implements Parcelable {
    /**
     * Android looks up this public static field by the name CREATOR to unmarshal instances.
     */
    public static final Parcelable.Creator<ParcelableAmScanResult> CREATOR =
            new ParcelableAmScanResultCreator();

    AmScanResult scanResult;
    String path;
    String detectedName;
    int category;
    int risk;
    String detailedUrl;
    long timestamp;

    /**
     * Leaves scanResult null, and writeToParcel dereferences it, so an instance made here must not
     * be written to a Parcel.
     */
    public ParcelableAmScanResult() {
        // Do nothing
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order (string, string, int, int, string, long) must match the read order in the
        // Parcel constructor field for field, or values land in the wrong slots.
        dest.writeString(scanResult.getPath());
        dest.writeString(scanResult.getDetectedName());
        dest.writeInt(scanResult.getCategory());
        dest.writeInt(scanResult.getRisk());
        dest.writeString(scanResult.getDetailedUrl());
        dest.writeLong(scanResult.getTimestamp());
    }

    public ParcelableAmScanResult(AmScanResult scanResult) {
        this.scanResult = scanResult;
        copyFields(scanResult.getPath(), scanResult.getDetectedName(), scanResult.getCategory(),
                scanResult.getRisk(), scanResult.getDetailedUrl(), scanResult.getTimestamp());
    }

    private ParcelableAmScanResult(Parcel in) {
        // The first string written, the path, seeds the new result; Java evaluates the
        // setMalwareInfo arguments left to right, so the remaining five reads follow the written
        // order.
        scanResult = new AmScanResult(in.readString());
        scanResult.setMalwareInfo(in.readString(), in.readInt(), in.readInt(),
                in.readString(), in.readLong());
        copyFields(scanResult.getPath(), scanResult.getDetectedName(), scanResult.getCategory(),
                scanResult.getRisk(), scanResult.getDetailedUrl(), scanResult.getTimestamp());
    }

    private void copyFields(String path, String detectedName,
            int category, int risk, String detailedUrl, long timestamp) {
        this.path = path;
        this.detectedName = detectedName;
        this.category = category;
        this.risk = risk;
        this.detailedUrl = detailedUrl;
        this.timestamp = timestamp;
    }

    public AmScanResult getScanResult() {
        return scanResult;
    }

    static final class ParcelableAmScanResultCreator implements Parcelable.Creator<ParcelableAmScanResult> {
        @Override
        public ParcelableAmScanResult createFromParcel(Parcel in) {
            return new ParcelableAmScanResult(in);
        }

        @Override
        public ParcelableAmScanResult[] newArray(int size) {
            // Returns an array of the requested size holding only nulls.
            return new ParcelableAmScanResult[size];
        }
    }
}
