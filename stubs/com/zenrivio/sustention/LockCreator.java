/*
 * Stand-in for the anti-malware engine vendor's parcel creator of SustentionLockImpl.
 */
package com.zenrivio.sustention;

import android.os.Parcel;
import android.os.Parcelable;

final class LockCreator implements Parcelable.Creator<SustentionLockImpl> {
    @Override
    public SustentionLockImpl createFromParcel(Parcel in) {
        return new SustentionLockImpl(in);
    }

    @Override
    public SustentionLockImpl[] newArray(int size) {
        return new SustentionLockImpl[size];
    }
}
