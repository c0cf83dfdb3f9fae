/*
 * Holds a long magic value and a sparse array of entries. Stub is a small handle made of a magic
 * value and an integer id, and it can be written to a Parcel or serialized.
 */
package com.zenrivio.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.Serializable;

public final class RuntimeRepository {
    private long magic = 0;
    private SparseArray<Object> entries;
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(64);
        builder.append("RuntimeRepository { magic = ").append(magic);
        builder.append(", size = ").append(entries.size());
        builder.append(" }");
        return builder.toString();
    }
    
    public static final class Stub implements Parcelable, Serializable {
        @SuppressWarnings("hiding")
        public static final Parcelable.Creator<Stub> CREATOR
                = new StubCreator();
        
        final long  magic;
        final int   id;
        
        /**
         * Reads the long before the int, the order writeToParcel uses; changing one side without
         * the other misreads every stub.
         */
        Stub(Parcel in) {
            magic = in.readLong();
            id = in.readInt();
        }
        
        /**
         * No file descriptors or other special objects are written, so the flags are 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }
        
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(128);
            builder.append("RuntimeRepository.Stub { magic = ").append(magic);
            builder.append(", id = ").append(id);
            builder.append(" }");
            return builder.toString();
        }

        @Override
        public void writeToParcel(Parcel out, int parcelableFlags) {
            out.writeLong(magic);
            out.writeInt(id);
        }
    }

}
