/*
 * Parcelable creator for PowerConsumingInfo: the raw-typed interface methods delegate to typed
 * helpers that construct from a Parcel or allocate an empty array.
 */
package com.samsung.android.sm.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The interface is used raw, so the overrides return Object types and forward to the typed helpers
 * below.
 */
final class PowerConsumingInfoCreator implements Parcelable.Creator {
    public PowerConsumingInfo readFromParcel(Parcel in) {
        return new PowerConsumingInfo(in);
    }

    public PowerConsumingInfo[] createArray(int size) {
        return new PowerConsumingInfo[size];
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return this.readFromParcel(in);
    }
}
