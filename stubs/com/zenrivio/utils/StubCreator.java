/*
 * Stand-in for the anti-malware engine vendor's parcel creator of RuntimeRepository.Stub.
 */
package com.zenrivio.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class StubCreator implements Parcelable.Creator<RuntimeRepository.Stub> {
    @Override
    public RuntimeRepository.Stub createFromParcel(Parcel in) {
        return new RuntimeRepository.Stub(in);
    }

    @Override
    public RuntimeRepository.Stub[] newArray(int size) {
        return new RuntimeRepository.Stub[size];
    }
}
