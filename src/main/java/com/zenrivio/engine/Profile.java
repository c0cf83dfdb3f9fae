/*
 * Holds the result for one path: a detection count, a data type, a status decoded from an integer
 * result code, and per-record detection counts held in SignatureProfile objects. All fields are
 * assigned in the constructors, and neither class has setters.
 */
package com.zenrivio.engine;

public class Profile {

    private String path;
    private int numDetected;
    private int dataType;
    private Status status;
    private SignatureProfile[] signatureProfiles;

    /**
     * Pairs a record id with the number of detections counted for that record.
     */
    public static class SignatureProfile {

        private int recordId;
        private int numDetected;

        public SignatureProfile(int recordId, int numDetected) {
            this.recordId = recordId;
            this.numDetected = numDetected;
        }

        public int getNumDetected() {
            return numDetected;
        }

        public int getRecordId() {
            return recordId;
        }
    }

    public static enum Status {

        Success, Aborted, Unknown;
    }

    public Profile(String path, int numDetected, int dataType, int resultCode, SignatureProfile[] signatureProfiles) {
        this.path = path;
        this.numDetected = numDetected;
        this.dataType = dataType;

        // Only 0 and -1 are recognised. For example, a resultCode of 7 or -2 becomes Unknown, and
        // the original number is not kept.
        switch (resultCode) {

            case 0:
                status = Status.Success;
                break;

            case -1:
                status = Status.Aborted;
                break;

            default:
                status = Status.Unknown;
        }

        // The array is stored exactly as passed, with no null check, and getSignatureProfiles
        // returns that same reference.
        this.signatureProfiles = signatureProfiles;
    }

    public int getDataType() {
        return dataType;
    }

    public int getNumDetected() {
        return numDetected;
    }

    public String getPath() {
        return path;
    }

    public SignatureProfile[] getSignatureProfiles() {
        return signatureProfiles;
    }

    public Status getStatus() {
        return status;
    }
}
