/*
 * Parcelable creator for ProtectionStats. Reading delegates to ProtectionStats.fromParcel, and
 * newArray allocates an array of null entries of the given size.
 */
package com.opera.max.global.sdk.modes;

import android.os.Parcel;
import android.os.Parcelable;

final class ProtectionStatsCreator implements Parcelable.Creator<ProtectionStats> {

    @Override
    public ProtectionStats createFromParcel(Parcel parcel) {
        return ProtectionStats.fromParcel(parcel);
    }

    @Override
    public ProtectionStats[] newArray(int size) {
        return new ProtectionStats[size];
    }
}
