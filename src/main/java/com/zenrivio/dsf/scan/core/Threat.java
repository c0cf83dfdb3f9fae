package com.zenrivio.dsf.scan.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;

/**
 * Immutable threat record passed between components as a Parcelable. Hashing rests on a hash
 * computed once at construction, and equality also compares the fields, so two threats compare
 * equal only when their fields other than confidence match.
 */
public final class Threat implements Parcelable {

    private final String scheme, host, uri, threatName, path, details, signature;

    private final ThreatType type;
    private final int confidence;

    private final int hash;

    /**
     * Extras are the only mutable state. They are read and written only through the synchronized
     * serialize and deserialize methods, and they are left out of the hash.
     */
    private HashMap<String, String> extras = null;
    public static final Parcelable.Creator<Threat> CREATOR = new ThreatCreator();

    public enum ThreatType {

        Exploit("Exploit", 90),

        Malware("Malware", 80),

        Phishing("Phishing", 70),

        Trojan("Trojan", 60),

        Virus("Virus", 50),

        PUP("PUP", 40),

        Spam("Spam", 30),

        Suspicious("Suspicious", 20),

        Other("Other", 10);


        /**
         * This is cached once so that each lookup does not pay for the array copy that values()
         * makes.
         */
        private static final ThreatType[] ALL_VALUES = values();
        private final int score;
        private final String label;

        /**
         * <p/>
         * Constructor is used to store enum constant label corresponding to
         * different type of threats.
         * </p>
         *
         * @param l threat type label.
         * @param s threat type score.
         */
        private ThreatType(String l, int s) {
            label = l;
            score = s;
        }

        /**
         * @param label threat type label to look up
         * @return the matching threat type, or null if none matches
         */
        public static ThreatType fromLabel(String label) {
            for(ThreatType type : ALL_VALUES){
                if(type.getLabel().equals(label)){
                    return type;
                }
            }
            return null;
        }

        /**
         * @return label for different types of threat.
         */
        public String getLabel() {
            return label;
        }

    }

    public enum ThreatCategory {
        Malware, PUP, Generic
    }

    /**
     * Factory method that builds a threat. Scheme, host, type, threatName and signature must be
     * non-null. A null path or null details becomes an empty string.
     */
    public static Threat create(String scheme, String host, ThreatType type,
            String threatName, String path, String details, int confidence, String signature) {
        return new Threat(scheme, host, type, threatName, path, details, confidence, signature);
    }

    /**
     * Constructor helps to achieve creation {@link Threat} object using
     * parameters representing property and behavior of Threat.
     */
    private Threat(String scheme, String host, ThreatType type, String threatName, String path,
            String details, int confidence, String signature) {
        if (scheme == null || host == null || type == null
                || threatName == null ||
                signature == null) {
            throw new IllegalArgumentException();
        }

        this.scheme = scheme;
        this.host = host;
        this.type = type;
        this.threatName = threatName;
        // Null values are normalised to "" here, so the hash, getPath and the parcel never see a
        // null path or null details.
        this.path = (path == null) ? "" : path;
        this.details = (details == null) ? "" : details;
        this.confidence = confidence;
        this.signature = signature;
        this.uri = this.scheme + "://" + this.host;

        // The key is uri + label + name + path + details + signature, concatenated with no
        // separators. Confidence is left out, so threats that differ only in confidence are equal.
        // Field values that shift characters across a field boundary can also produce the same
        // key.
        StringBuilder keyBuilder = new StringBuilder(512);
        this.hash = keyBuilder.append(this.uri)
                .append(this.type.getLabel())
                .append(this.threatName)
                .append(this.path)
                .append(this.details)
                .append(this.signature).toString().hashCode();

    }

    /**
     * @return the host
     */
    public String getHost() {
        return host;
    }

    /**
     * Deserialize extras from byte array
     */
    public synchronized void deserializeExtras(byte[] byteArray) {
        try {
            ObjectInputStream in =
                    new ObjectInputStream(new ByteArrayInputStream(byteArray)) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc)
                                throws IOException, ClassNotFoundException {
                            String name = desc.getName();
                            if (!HashMap.class.getName().equals(name)
                                    && !String.class.getName().equals(name)) {
                                throw new InvalidClassException(name);
                            }
                            return super.resolveClass(desc);
                        }
                    };
            // This is an unchecked cast. The whitelist limits the stream to HashMap and String
            // objects, so map entries can only be strings.
            this.extras = (HashMap<String, String>) in.readObject();
            in.close();
        } catch (Exception e) {
        }
    }

    /**
     * @return the category the threat type belongs to
     */
    public ThreatCategory getCategory() {

        switch (getType()) {
            case Malware:
            case Phishing:
            case Trojan:
            case Virus:
            case Spam:
            case Exploit:
                return ThreatCategory.Malware;

            case PUP:
            case Suspicious:
                return ThreatCategory.PUP;

            default:
                return ThreatCategory.Generic;
        }

    }

    /**
     * @return Type of Threat
     */
    public ThreatType getType() {
        return type;
    }

    /**
     * @return the threat name
     */
    public String getThreatName() {
        return threatName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the details (the threat's info url)
     */
    public String getDetails() {
        return details;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return this.path;
    }

    @Override
    public boolean equals(Object obj) {

        boolean ret = true;

        if (this == obj) {
            return ret;
        }

        // An exact class match is required. The final class means no subclass can be involved
        // anyway.
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            ret = false;
        } else {
            Threat former = this;
            Threat latter = (Threat) obj;
            // The precomputed hashes are compared first, then the fields, so a hash collision does
            // not count as equality. This keeps equals consistent with hashCode.
            if (former.hashCode() != latter.hashCode()) {
                ret = false;
            } else if (former.type != latter.type
                    || !same(former.scheme, latter.scheme) || !same(former.host, latter.host)
                    || !same(former.threatName, latter.threatName)
                    || !same(former.path, latter.path) || !same(former.details, latter.details)
                    || !same(former.signature, latter.signature)) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Serializes extras to a byte array, or returns null if there are none
     */
    public synchronized byte[] serializeExtras() {

        byte[] byteArray = null;

        if (null != extras) {
            try {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(baos);
                out.writeObject(extras);
                byteArray = baos.toByteArray();
                out.close();

            } catch (Exception exception) {
            }
        }

        return byteArray;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    private static boolean same(String a, String b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    /**
     * The field order here must match the Threat(Parcel) constructor exactly. The uri and hash are
     * written as stored rather than recomputed on read.
     */
    @Override
    public synchronized void writeToParcel(Parcel parcel,
                                           int arg1) {

        parcel.writeString(scheme);
        parcel.writeString(host);
        parcel.writeString(type.getLabel());
        parcel.writeString(threatName);
        parcel.writeString(path);
        parcel.writeString(details);
        parcel.writeInt(confidence);
        parcel.writeString(signature);
        parcel.writeString(uri);
        parcel.writeInt(hash);

        byte[] byteArray = serializeExtras();

        // A length of 0 marks absent extras. The reader skips the byte array only when the length
        // is 0 or less, so the prefix and the array must stay paired.
        if (null == byteArray) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(byteArray.length);
            parcel.writeByteArray(byteArray);
        }
    }

    /**
     * This bypasses the validation in the main constructor. Null fields or an unknown type label
     * in the parcel pass straight through into the object.
     */
    Threat(Parcel parcel) {

        scheme = parcel.readString();
        host = parcel.readString();
        type = ThreatType.fromLabel(parcel.readString());
        threatName = parcel.readString();
        path = parcel.readString();
        details = parcel.readString();
        confidence = parcel.readInt();
        signature = parcel.readString();
        uri = parcel.readString();
        hash = parcel.readInt();

        // if len > 0 : nested bytearray from extras
        final int len = parcel.readInt();
        if (len > 0) {
            // A pre-sized array is used because readByteArray requires the stored length to equal
            // the array length.
            byte[] byteArray = new byte[len];
            parcel.readByteArray(byteArray);
            deserializeExtras(byteArray);
        }
    }
}
