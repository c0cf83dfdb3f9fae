/*
 * Rebuilds a Tlv from the Parcel layout that Tlv.writeToParcel produces, and serves as Tlv.CREATOR
 * so that Binder calls can unpack Tlv arguments.
 */
package com.samsung.android.service.DeviceRootKeyService;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

class TlvCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createTlv(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newTlvArray(size);
    }
    public Tlv createTlv(Parcel source) {
        Tlv tlv = new Tlv();
        int count = source.readInt();
        // Rejects a count larger than the bytes left in the Parcel; a negative count passes this
        // test and yields an empty Tlv.
        if (count > source.dataAvail()) {
            throw new BadParcelableException("Invalid Tlv entry count: " + count);
        }
        for (int i = 0; i < count; i++) {
            int key = source.readInt();
            int keyLength = source.readInt();
            if (keyLength < 0 || keyLength > source.dataAvail()) {
                throw new BadParcelableException("Invalid Tlv value length: " + keyLength);
            }
            byte[] value = new byte[keyLength];
            // readByteArray reads the array's own length prefix and throws if it differs from
            // keyLength.
            source.readByteArray(value);
            // The result of setEntry is ignored, so keys outside 1..16 are dropped without an
            // error.
            tlv.setEntry(key, value);
        }
        return tlv;
    }

    public Tlv[] newTlvArray(int size) {
        return new Tlv[size];
    }
}
