/*
 * Parcelable lock handle that holds only a RuntimeRepository.Stub. Reading and writing both
 * delegate to the stub, so the handle's parcel form is exactly the stub's.
 */
package com.zenrivio.sustention;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrivio.utils.RuntimeRepository;

final class SustentionLockImpl implements SustentionLock {
    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<SustentionLockImpl> CREATOR
            = new LockCreator();
    
    RuntimeRepository.Stub  stub;

    /**
     * for internal use only
     * @param in internal Parcel
     */
    SustentionLockImpl(Parcel in) {
        // Must read exactly what writeToParcel writes, in the same order, because the stub's
        // fields are taken from the parcel's current position.
        stub = RuntimeRepository.Stub.CREATOR.createFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(128);
        builder.append("SustentionLockImpl { stub = ").append(stub);
        builder.append(" }");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int parcelableFlags) {
        stub.writeToParcel(out, parcelableFlags);
    }
    
}
