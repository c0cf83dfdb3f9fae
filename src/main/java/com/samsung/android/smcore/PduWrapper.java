/*
 * Wraps the classes of the MMS PDU library (com.google.android.mms.pdu and its cache) in nested
 * static classes, so callers work with wrapper types instead of library types. Each wrapper holds
 * one library object in a protected field and forwards calls to it. Values that cross a call are
 * unwrapped through getInnerEncodedStringValue, getInnerPdu, getInnerPart or getBody on the way
 * in, and put in fresh wrappers around the same library objects on the way out. Parsing raw bytes
 * and loading stored messages both return a GenericPduWrapper subclass chosen from the PDU's
 * numeric message type. The parser itself is built by reflection, so either of two constructor
 * shapes can be used.
 */
package com.samsung.android.smcore;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;

import com.google.android.mms.pdu.AcknowledgeInd;
import com.google.android.mms.pdu.CharacterSets;
import com.google.android.mms.pdu.DeliveryInd;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.NotificationInd;
import com.google.android.mms.pdu.NotifyRespInd;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduComposer;
import com.google.android.mms.pdu.PduParser;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.ReadOrigInd;
import com.google.android.mms.pdu.ReadRecInd;
import com.google.android.mms.pdu.RetrieveConf;
import com.google.android.mms.pdu.SendConf;
import com.google.android.mms.pdu.SendReq;
import com.google.android.mms.util.PduCache;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Serves only as a container: every type here is a nested static class, so each can be built
 * without an outer instance.
 */
public class PduWrapper {
    private static final String TAG = "Mms/PduWrapper";

    /**
     * Adapter for an AcknowledgeInd. It can wrap an existing PDU or build a new one from version
     * and transaction-id values.
     */
    public static class AcknowledgeIndWrapper extends GenericPduWrapper {
        public AcknowledgeIndWrapper() {
        }

        /**
         * The cast runs at construction, so passing an object that is not an AcknowledgeInd fails
         * here with ClassCastException rather than at a later call.
         */
        public AcknowledgeIndWrapper(Object pdu) {
            this.mGenericPdu = (AcknowledgeInd) pdu;
        }

        /**
         * Any exception thrown by the AcknowledgeInd constructor reaches the caller unchanged,
         * because this constructor declares throws Exception.
         */
        public AcknowledgeIndWrapper(int mmsVersion, byte[] transactionId, int reportAllowed) throws Exception {
            this.mGenericPdu = new AcknowledgeInd(mmsVersion, transactionId, reportAllowed);
        }

        public AcknowledgeIndWrapper(int mmsVersion, byte[] transactionId) throws Exception {
            this.mGenericPdu = new AcknowledgeInd(mmsVersion, transactionId);
        }

        /**
         * Behaves exactly like the inherited setFrom: it unwraps the value and stores the inner
         * EncodedStringValue on the PDU, so a null argument throws NullPointerException.
         */
        @Override
        public void setFrom(EncodedStringValueWrapper value) {
            this.mGenericPdu.setFrom(value.getInnerEncodedStringValue());
        }
    }

    /**
     * Exposes the library's charset numbers and MIME names as static fields. The only behaviour is
     * getMimeName, which delegates.
     */
    public static class CharacterSetsWrapper {
        public static int ANY_CHARSET = 0;
        public static String DEFAULT_CHARSET_NAME = "utf-8";
        public static int ISO_8859_1 = 4;
        public static String MIMENAME_ISO_8859_1 = "iso-8859-1";
        public static String MIMENAME_UTF_8 = "utf-8";
        public static int UCS2 = 1000;
        public static int UTF_8 = 106;
        protected CharacterSets mCharacterSets;

        /**
         * Looks up the name in CharacterSets, and any UnsupportedEncodingException it throws
         * passes straight to the caller.
         */
        public static String getMimeName(int charset) throws UnsupportedEncodingException {
            return CharacterSets.getMimeName(charset);
        }
    }

    /**
     * Read-only adapter for a delivery report. It can only be built around an existing
     * DeliveryInd, for example one returned by parse or load.
     */
    public static class DeliveryIndWrapper extends GenericPduWrapper {
        public DeliveryIndWrapper(Object pdu) {
            this.mGenericPdu = (DeliveryInd) pdu;
        }

        /**
         * Returns null, not an empty array, when the report has no recipients or an empty list,
         * because encodeStrings maps both cases to null.
         */
        public EncodedStringValueWrapper[] getTo() {
            return EncodedStringValueWrapper.encodeStrings(((DeliveryInd) this.mGenericPdu).getTo());
        }

        public int getStatus() {
            return ((DeliveryInd) this.mGenericPdu).getStatus();
        }

        public byte[] getMessageId() {
            return ((DeliveryInd) this.mGenericPdu).getMessageId();
        }
    }

    /**
     * Holds one EncodedStringValue. The same inner object can be shared by several wrappers, so a
     * change made through one is seen through all of them.
     */
    public static class EncodedStringValueWrapper {
        protected EncodedStringValue mEncodedStringValue;

        /**
         * Leaves the inner value null, so getCharacterSet and getString throw NullPointerException
         * until setEncodedStringValue has been called.
         */
        public EncodedStringValueWrapper() {
        }

        /**
         * The argument is cast at once, so anything other than an EncodedStringValue (null aside)
         * throws ClassCastException.
         */
        public void setEncodedStringValue(Object obj) {
            this.mEncodedStringValue = (EncodedStringValue) obj;
        }

        public EncodedStringValueWrapper(int charset, byte[] data) {
            this.mEncodedStringValue = new EncodedStringValue(charset, data);
        }

        public EncodedStringValueWrapper(int charset, String data) {
            this.mEncodedStringValue = new EncodedStringValue(charset, data);
        }

        public EncodedStringValueWrapper(String data) {
            this.mEncodedStringValue = new EncodedStringValue(data);
        }

        /**
         * Copies only the reference: the new wrapper and the argument share one
         * EncodedStringValue, and no new value is created.
         */
        public EncodedStringValueWrapper(EncodedStringValueWrapper value) {
            this.mEncodedStringValue = value.getInnerEncodedStringValue();
        }

        /**
         * Wraps an array of library values one to one, keeping their order. For example, a
         * two-element array yields two wrappers whose inner values are the same two objects.
         */
        public static EncodedStringValueWrapper[] encodeStrings(Object[] obj) {
            if (obj == null) {
                return null;
            }
            // The cast needs the array's runtime type to be EncodedStringValue[]; an Object[]
            // holding the same elements would throw ClassCastException.
            EncodedStringValue[] paramArray = (EncodedStringValue[]) obj;
            int len = paramArray.length;
            // An empty array is reported as null, the same as a missing one, so callers can test
            // for null alone.
            if (len <= 0) {
                return null;
            }
            EncodedStringValueWrapper[] esParams = new EncodedStringValueWrapper[len];
            for (int i = 0; i < len; i++) {
                // Each wrapper is filled through setEncodedStringValue and not built by copying,
                // so every element keeps its identity and null elements stay as wrappers with a
                // null inner value.
                EncodedStringValueWrapper temp = new EncodedStringValueWrapper();
                temp.setEncodedStringValue(paramArray[i]);
                esParams[i] = temp;
            }
            return esParams;
        }

        /**
         * Builds new EncodedStringValue objects from plain strings through the one-argument
         * constructor. A null or empty input gives null, as in the Object[] overload.
         */
        public static EncodedStringValueWrapper[] encodeStrings(String[] arr) {
            if (arr == null) {
                return null;
            }
            int count = arr.length;
            if (count <= 0) {
                return null;
            }
            EncodedStringValueWrapper[] esArray = new EncodedStringValueWrapper[count];
            for (int i = 0; i < count; i++) {
                esArray[i] = new EncodedStringValueWrapper(arr[i]);
            }
            return esArray;
        }

        public EncodedStringValueWrapper(byte[] wap) {
            this.mEncodedStringValue = new EncodedStringValue(wap);
        }

        public int getCharacterSet() {
            return this.mEncodedStringValue.getCharacterSet();
        }

        public String getString() {
            return this.mEncodedStringValue.getString();
        }

        /**
         * Unwraps every element and hands the array to EncodedStringValue.concat, which builds the
         * result. A null array throws NullPointerException at arr.length.
         */
        public static String concat(EncodedStringValueWrapper[] arr) {
            int len = arr.length;
            EncodedStringValue[] esArray = new EncodedStringValue[len];
            for (int i = 0; i < len; i++) {
                esArray[i] = arr[i].getInnerEncodedStringValue();
            }
            return EncodedStringValue.concat(esArray);
        }

        /**
         * Returns the inner library object itself, which is how the other wrappers pass values
         * down to library calls.
         */
        public EncodedStringValue getInnerEncodedStringValue() {
            return this.mEncodedStringValue;
        }
    }

    /**
     * Base adapter for every PDU wrapper. Subclasses assign mGenericPdu in their own constructors,
     * and all shared getters and setters work on that one field.
     */
    public static class GenericPduWrapper {
        /**
         * Holds the wrapped PDU. Subclass methods cast it to their own library type each time they
         * use it.
         */
        protected GenericPdu mGenericPdu;

        /**
         * Leaves mGenericPdu null, so every method here throws NullPointerException until a
         * subclass constructor assigns it.
         */
        public GenericPduWrapper() {
        }

        public GenericPduWrapper(Object pdu) {
            this.mGenericPdu = (GenericPdu) pdu;
        }

        public int getMessageType() {
            return this.mGenericPdu.getMessageType();
        }

        /**
         * Builds a new wrapper on each call, or returns null when the PDU has no sender. The
         * sender value is shared with the PDU, not copied by this code.
         */
        public EncodedStringValueWrapper getFrom() {
            EncodedStringValueWrapper from = null;
            if (this.mGenericPdu.getFrom() != null) {
                from = new EncodedStringValueWrapper();
                from.setEncodedStringValue(this.mGenericPdu.getFrom());
            }
            return from;
        }

        /**
         * A null value throws NullPointerException, because the wrapper is unwrapped before the
         * PDU is touched.
         */
        public void setFrom(EncodedStringValueWrapper value) {
            this.mGenericPdu.setFrom(value.getInnerEncodedStringValue());
        }

        public void setMessageType(int value) throws Exception {
            this.mGenericPdu.setMessageType(value);
        }

        /**
         * Same pattern as getFrom: null when there is no subject, otherwise a new wrapper around
         * the PDU's own subject value.
         */
        public EncodedStringValueWrapper getSubject() {
            EncodedStringValueWrapper subject = null;
            if (this.mGenericPdu.getSubject() != null) {
                subject = new EncodedStringValueWrapper();
                subject.setEncodedStringValue(this.mGenericPdu.getSubject());
            }
            return subject;
        }

        /**
         * Hands the raw PDU to the composer and persister wrappers, which need the library type.
         */
        public GenericPdu getInnerPdu() {
            return this.mGenericPdu;
        }
    }

    /**
     * Shared base for send requests and retrieved messages. It adds body, recipient, date and
     * priority access on top of GenericPduWrapper.
     */
    public static class MultimediaMessagePduWrapper extends GenericPduWrapper {
        /**
         * Subclasses that call this constructor implicitly, such as SendReqWrapper and
         * RetrieveConfWrapper, first get a MultimediaMessagePdu here and then replace it in their
         * own constructor.
         */
        public MultimediaMessagePduWrapper() {
            this.mGenericPdu = new MultimediaMessagePdu();
        }

        /**
         * Casts only to GenericPdu, so a PDU of the wrong subtype is accepted here and fails with
         * ClassCastException only when a method casts it to MultimediaMessagePdu.
         */
        public MultimediaMessagePduWrapper(Object pdu) {
            this.mGenericPdu = (GenericPdu) pdu;
        }

        /**
         * Returns null when the PDU has no body. Otherwise it returns a new PduBodyWrapper around
         * the PDU's own body, so parts added through it change this message.
         */
        public PduBodyWrapper getBody() {
            PduBody ret = ((MultimediaMessagePdu) this.mGenericPdu).getBody();
            if (ret == null) {
                return null;
            }
            return new PduBodyWrapper(ret);
        }

        public EncodedStringValueWrapper getSubject() {
            EncodedStringValueWrapper subject = null;
            if (this.mGenericPdu.getSubject() != null) {
                subject = new EncodedStringValueWrapper();
                subject.setEncodedStringValue(this.mGenericPdu.getSubject());
            }
            return subject;
        }

        public long getDate() {
            return ((MultimediaMessagePdu) this.mGenericPdu).getDate();
        }

        public int getPriority() {
            return ((MultimediaMessagePdu) this.mGenericPdu).getPriority();
        }

        /**
         * Null stands for both no recipients and an empty recipient list; see encodeStrings.
         */
        public EncodedStringValueWrapper[] getTo() {
            return EncodedStringValueWrapper.encodeStrings(((MultimediaMessagePdu) this.mGenericPdu).getTo());
        }

        public EncodedStringValueWrapper[] getCc() {
            return EncodedStringValueWrapper.encodeStrings(((MultimediaMessagePdu) this.mGenericPdu).getCc());
        }

        /**
         * Unwraps before delegating, so a null cc throws NullPointerException instead of adding an
         * empty entry.
         */
        public void addCc(EncodedStringValueWrapper cc) {
            ((MultimediaMessagePdu) this.mGenericPdu).addCc(cc.getInnerEncodedStringValue());
        }

        public void setSubject(EncodedStringValueWrapper value) {
            ((MultimediaMessagePdu) this.mGenericPdu).setSubject(value.getInnerEncodedStringValue());
        }

        /**
         * Stores the wrapper's inner PduBody, not a copy, so later changes made through that
         * PduBodyWrapper still affect this PDU.
         */
        public void setBody(PduBodyWrapper body) {
            ((MultimediaMessagePdu) this.mGenericPdu).setBody(body.getBody());
        }
    }

    /**
     * Read-only adapter for an incoming MMS notification. Apart from setContentLocation, it only
     * reads values from the NotificationInd.
     */
    public static class NotificationIndWrapper extends GenericPduWrapper {
        public NotificationIndWrapper(Object pdu) {
            this.mGenericPdu = (NotificationInd) pdu;
        }

        /**
         * Returns the size value held by the notification as a long; this wrapper does no unit
         * conversion.
         */
        public long getMessageSize() {
            return ((NotificationInd) this.mGenericPdu).getMessageSize();
        }

        public long getExpiry() {
            return ((NotificationInd) this.mGenericPdu).getExpiry();
        }

        public byte[] getTransactionId() {
            return ((NotificationInd) this.mGenericPdu).getTransactionId();
        }

        public byte[] getContentLocation() {
            return ((NotificationInd) this.mGenericPdu).getContentLocation();
        }

        /**
         * Replaces the location held in the wrapped notification itself, so any other wrapper
         * around the same NotificationInd sees the new value.
         */
        public void setContentLocation(byte[] value) {
            ((NotificationInd) this.mGenericPdu).setContentLocation(value);
        }

        /**
         * Same result as the inherited getFrom: null when no sender is set, otherwise a new
         * wrapper around the stored value.
         */
        public EncodedStringValueWrapper getFrom() {
            EncodedStringValueWrapper from = null;
            if (this.mGenericPdu.getFrom() != null) {
                from = new EncodedStringValueWrapper();
                from.setEncodedStringValue(this.mGenericPdu.getFrom());
            }
            return from;
        }

        public EncodedStringValueWrapper getSubject() {
            EncodedStringValueWrapper subject = null;
            if (this.mGenericPdu.getSubject() != null) {
                subject = new EncodedStringValueWrapper();
                subject.setEncodedStringValue(this.mGenericPdu.getSubject());
            }
            return subject;
        }
    }

    /**
     * Adapter for a notify-response PDU. It is built either around an existing one or from
     * version, transaction id and status values.
     */
    public static class NotifyRespIndWrapper extends GenericPduWrapper {
        /**
         * Leaves mGenericPdu null; the inherited methods and getNotifyRespInd's result are
         * unusable until a PDU is assigned.
         */
        public NotifyRespIndWrapper() {
        }

        public NotifyRespIndWrapper(Object pdu) {
            this.mGenericPdu = (NotifyRespInd) pdu;
        }

        public NotifyRespIndWrapper(int mmsVersion, byte[] transactionId, int status) throws Exception, IOException {
            this.mGenericPdu = new NotifyRespInd(mmsVersion, transactionId, status);
        }

        public NotifyRespIndWrapper(int mmsVersion, byte[] transactionId, int status, int reportAllowed) throws Exception, IOException {
            this.mGenericPdu = new NotifyRespInd(mmsVersion, transactionId, status, reportAllowed);
        }

        /**
         * The cast succeeds because the constructors only ever assign a NotifyRespInd; with the
         * no-arg constructor it returns null.
         */
        public NotifyRespInd getNotifyRespInd() {
            return (NotifyRespInd) this.mGenericPdu;
        }
    }

    /**
     * Adapter over a message body. Lookups return new PduPartWrapper objects around the body's own
     * parts, so edits through them change the body.
     */
    public static class PduBodyWrapper {
        protected PduBody mPduBody;

        public PduBodyWrapper(Object body) {
            this.mPduBody = (PduBody) body;
        }

        /**
         * Starts an empty body. Parts are added with addPart, and the body is attached to a
         * message through setBody.
         */
        public PduBodyWrapper() {
            this.mPduBody = new PduBody();
        }

        public int getPartsNum() {
            return this.mPduBody.getPartsNum();
        }

        /**
         * Null comes back when the library returns no part; otherwise each call returns a fresh
         * wrapper, so two calls for the same index give different wrapper objects around one part.
         */
        public PduPartWrapper getPart(int index) {
            PduPart ret = this.mPduBody.getPart(index);
            if (ret == null) {
                return null;
            }
            return new PduPartWrapper(ret);
        }

        /**
         * Uses the same null-or-wrap pattern as getPart. The contentId-, name-, filename- and
         * location-based lookups below all differ only in the library method they call.
         */
        public PduPartWrapper getPartByContentId(String contentId) {
            PduPart ret = this.mPduBody.getPartByContentId(contentId);
            if (ret == null) {
                return null;
            }
            return new PduPartWrapper(ret);
        }

        public PduPartWrapper getPartByName(String name) {
            PduPart ret = this.mPduBody.getPartByName(name);
            if (ret == null) {
                return null;
            }
            return new PduPartWrapper(ret);
        }

        public PduPartWrapper getPartByFileName(String fileName) {
            PduPart ret = this.mPduBody.getPartByFileName(fileName);
            if (ret == null) {
                return null;
            }
            return new PduPartWrapper(ret);
        }

        public PduPartWrapper getPartByContentLocation(String contentLocation) {
            PduPart ret = this.mPduBody.getPartByContentLocation(contentLocation);
            if (ret == null) {
                return null;
            }
            return new PduPartWrapper(ret);
        }

        /**
         * Returns the boolean reported by PduBody.addPart. The part object itself is stored, not a
         * copy of it.
         */
        public boolean addPart(PduPartWrapper part) {
            return this.mPduBody.addPart(part.getInnerPart());
        }

        /**
         * Inserts at the given position through the library; the index is not checked here first.
         */
        public void addPart(int index, PduPartWrapper part) {
            this.mPduBody.addPart(index, part.getInnerPart());
        }

        /**
         * Exposes the inner PduBody so that setBody, updateParts and similar calls can pass it to
         * the library.
         */
        public PduBody getBody() {
            return this.mPduBody;
        }
    }

    /**
     * Static-only access to the shared PduCache instance. The private constructor means no wrapper
     * object is ever needed.
     */
    public static class PduCacheWrapper {
        private PduCacheWrapper() {
        }

        /**
         * Drops cached data for one message URI, so the next load for it does not come from the
         * cache.
         */
        public static void purge(Uri uri) {
            PduCache.getInstance().purge(uri);
        }

        public static void purgeAll() {
            PduCache.getInstance().purgeAll();
        }
    }

    /**
     * Turns a wrapped PDU back into encoded bytes through PduComposer.
     */
    public static class PduComposerWrapper {
        protected PduComposer mPduComposer;

        /**
         * Leaves the composer null, so make throws NullPointerException on an object built this
         * way.
         */
        public PduComposerWrapper() {
        }

        /**
         * The composer receives the raw PDU from getInnerPdu, so later changes made through the
         * same PDU wrapper can still reach it before make is called.
         */
        public PduComposerWrapper(Context context, GenericPduWrapper pdu) {
            this.mPduComposer = new PduComposer(context, pdu.getInnerPdu());
        }

        /**
         * Returns whatever byte array PduComposer.make produces for the PDU given at construction.
         */
        public byte[] make() {
            return this.mPduComposer.make();
        }
    }

    /**
     * Decodes raw PDU bytes into the matching wrapper subclass. It must be built with the
     * byte-array constructor before parse is called.
     */
    public static class PduParserWrapper {
        /**
         * Fully qualified name passed to Class.forName for the constructor lookup.
         */
        private static final String PDUPARSER_CLASS = "com.google.android.mms.pdu.PduParser";
        /**
         * Stays null when reflective construction fails or when the no-arg constructor is used;
         * parse then throws NullPointerException.
         */
        protected PduParser mPduParser;

        public PduParserWrapper() {
        }

        /**
         * Looks up PduParser by reflection so the same code works whether the parser offers a
         * (byte[], boolean) constructor or only a (byte[]) one. The two-argument form is tried
         * first, and the one-argument form is looked up only when it is missing. When neither
         * lookup succeeds, or creating the instance throws, the failure is only printed and
         * mPduParser stays null.
         */
        public PduParserWrapper(byte[] pduData) {
            Constructor<?> pduParser=null;
            Constructor<?> pduParserForCD=null;
            try {

               // If the class cannot be loaded, both constructor references stay null, neither
               // branch below runs, and the parser is left null.
               Class<?> pduParserClass= Class.forName(PDUPARSER_CLASS);
                try{
                    // boolean.class is the primitive type, so this matches a constructor declared
                    // with a primitive boolean parameter, as the parser declares it.
                    pduParserForCD = pduParserClass.getDeclaredConstructor( byte[].class, boolean.class);
                }
                catch (NoSuchMethodException e){
                    // Reached only when the two-argument constructor is missing, so at most one of
                    // pduParser and pduParserForCD is ever non-null.
                    try {
                        pduParser = pduParserClass.getDeclaredConstructor(byte[].class);
                    }
                    catch(NoSuchMethodException noSuchMethodException){
                        // A parser with neither constructor ends up here; the failure is printed
                        // and construction goes on with both references null.
                        noSuchMethodException.printStackTrace();
                    }
                }
                catch (IllegalArgumentException illegalArgumentException) {
                    illegalArgumentException.printStackTrace();
                }
            }
            catch (ClassNotFoundException classNotFoundException) {
                classNotFoundException.printStackTrace();
            }
            // Because only one reference can be set, this if/else picks exactly the constructor
            // that the lookup found.
            if (pduParser != null) {
                try {
                    this.mPduParser =(com.google.android.mms.pdu.PduParser)pduParser.newInstance(pduData);
                } catch (InstantiationException instantiationException) {
                    instantiationException.printStackTrace();
                } catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                } catch (IllegalArgumentException illegalArgumentException) {
                    illegalArgumentException.printStackTrace();
                } catch (InvocationTargetException invocationTargetException) {
                    invocationTargetException.printStackTrace();
                }

            }
            else if (pduParserForCD != null) {
                // Carrier config is read only on the two-argument path. The flag defaults to true
                // when the carrier does not define supportMmsContentDisposition, and it is passed
                // to the parser as its boolean argument.
                boolean carrierDisposition = SmsManager.getDefault().getCarrierConfigValues().getBoolean("supportMmsContentDisposition", true);
                try {
                    // Failures inside the parser's constructor arrive wrapped in
                    // InvocationTargetException and are only printed, leaving mPduParser null.
                    this.mPduParser = (com.google.android.mms.pdu.PduParser)pduParserForCD.newInstance(pduData, carrierDisposition);
                } catch (InstantiationException instantiationException) {
                    instantiationException.printStackTrace();
                } catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                } catch (IllegalArgumentException illegalArgumentException) {
                    illegalArgumentException.printStackTrace();
                } catch (InvocationTargetException invocationTargetException) {
                    invocationTargetException.printStackTrace();
                }
            }
        }

        /**
         * Parses once and wraps the result by its type number. For example, a PDU whose type is
         * 130 comes back as a NotificationIndWrapper.
         */
        public GenericPduWrapper parse() throws Exception {
            GenericPduWrapper ret = null;
            // A null result from the library makes the getMessageType call below throw
            // NullPointerException, not the Unrecognized PDU type exception.
            GenericPdu pdu = this.mPduParser.parse();
            int messageType = pdu.getMessageType();
            // Maps the types 128 through 136 to one wrapper each. Each wrapper constructor casts
            // the PDU to its class, so a type number that disagrees with the object's class throws
            // ClassCastException.
            switch (messageType) {
                case 128:
                    ret = new SendReqWrapper(pdu);
                    break;
                case 129:
                    ret = new SendConfWrapper(pdu);
                    break;
                case 130:
                    ret = new NotificationIndWrapper(pdu);
                    break;
                case 131:
                    ret = new NotifyRespIndWrapper(pdu);
                    break;
                case 132:
                    ret = new RetrieveConfWrapper(pdu);
                    break;
                case 133:
                    ret = new AcknowledgeIndWrapper(pdu);
                    break;
                case 134:
                    ret = new DeliveryIndWrapper(pdu);
                    break;
                case 135:
                    ret = new ReadRecIndWrapper(pdu);
                    break;
                case 136:
                    ret = new ReadOrigIndWrapper(pdu);
                    break;
                // Any type number outside 128 to 136 is rejected, with the number included in the
                // message for diagnosis.
                default:
                    throw new Exception("Unrecognized PDU type = " + messageType);
            }
            return ret;
        }
    }

    /**
     * Adapter over one body part. Each getter and setter forwards to the same PduPart field.
     */
    public static class PduPartWrapper {
        /**
         * Always non-null when the no-arg constructor is used; the PduPart constructor stores its
         * argument as given, including null.
         */
        protected PduPart mPduPart = null;

        /**
         * Creates an empty part that the setters fill in before it is added to a body with
         * PduBodyWrapper.addPart.
         */
        public PduPartWrapper() {
            this.mPduPart = new PduPart();
        }

        public PduPartWrapper(PduPart part) {
            this.mPduPart = part;
        }

        public byte[] getData() {
            return this.mPduPart.getData();
        }

        public Uri getDataUri() {
            return this.mPduPart.getDataUri();
        }

        public byte[] getFilename() {
            return this.mPduPart.getFilename();
        }

        public byte[] getContentLocation() {
            return this.mPduPart.getContentLocation();
        }

        public byte[] getContentId() {
            return this.mPduPart.getContentId();
        }

        public byte[] getName() {
            return this.mPduPart.getName();
        }

        public byte[] getContentType() {
            return this.mPduPart.getContentType();
        }

        /**
         * Stores the array through PduPart.setData; this wrapper makes no copy.
         */
        public void setData(byte[] arr) {
            this.mPduPart.setData(arr);
        }

        public void setContentType(byte[] arr) {
            this.mPduPart.setContentType(arr);
        }

        public void setContentLocation(byte[] arr) {
            this.mPduPart.setContentLocation(arr);
        }

        public void setFilename(byte[] arr) {
            this.mPduPart.setFilename(arr);
        }

        public void setContentId(byte[] arr) {
            this.mPduPart.setContentId(arr);
        }

        public int getCharset() {
            return this.mPduPart.getCharset();
        }

        /**
         * Returns the location string computed by the library part; this wrapper adds nothing to
         * it.
         */
        public String generateLocation() {
            return this.mPduPart.generateLocation();
        }

        public void setCharset(int value) {
            this.mPduPart.setCharset(value);
        }

        /**
         * Lets a part refer to its content by URI instead of, or as well as, holding it in memory
         * through setData.
         */
        public void setDataUri(Uri uri) {
            this.mPduPart.setDataUri(uri);
        }

        public void setName(byte[] arr) {
            this.mPduPart.setName(arr);
        }

        public byte[] getContentDisposition() {
            return this.mPduPart.getContentDisposition();
        }

        public byte[] getContentTransferEncoding() {
            return this.mPduPart.getContentTransferEncoding();
        }

        public void setContentDisposition(byte[] contentDisposition) {
            this.mPduPart.setContentDisposition(contentDisposition);
        }

        public void setContentTransferEncoding(byte[] contentTransferEncoding) {
            this.mPduPart.setContentTransferEncoding(contentTransferEncoding);
        }

        /**
         * Used by PduBodyWrapper.addPart and persistPart to reach the library part.
         */
        public PduPart getInnerPart() {
            return this.mPduPart;
        }
    }

    /**
     * Adapter over the library's PDU persister. load, move, persist, updateParts, updateHeaders,
     * getPendingMessages and persistPart need a Context-built instance; getBytes and toIsoString
     * are static.
     */
    public static class PduPersisterWrapper {
        /**
         * Null after the no-arg constructor, which leaves only the static helpers usable.
         */
        protected PduPersister mPduPersister;

        public PduPersisterWrapper() {
        }

        /**
         * Gets the persister through the library's static factory instead of creating it directly.
         */
        public PduPersisterWrapper(Context context) {
            this.mPduPersister = PduPersister.getPduPersister(context);
        }

        /**
         * Loads one stored message and wraps it by type number, using the same mapping as
         * PduParserWrapper.parse for most types.
         */
        public GenericPduWrapper load(Uri uri) throws Exception {
            GenericPduWrapper ret = null;
            GenericPdu pdu = this.mPduPersister.load(uri);
            int messageType = pdu.getMessageType();
            // Type 129 has no case here, unlike in parse, so a loaded PDU of that type reaches the
            // default branch and throws.
            switch (messageType) {
                case 128:
                    ret = new SendReqWrapper(pdu);
                    break;
                case 130:
                    ret = new NotificationIndWrapper(pdu);
                    break;
                case 131:
                    ret = new NotifyRespIndWrapper(pdu);
                    break;
                case 132:
                    ret = new RetrieveConfWrapper(pdu);
                    break;
                case 133:
                    ret = new AcknowledgeIndWrapper(pdu);
                    break;
                case 134:
                    ret = new DeliveryIndWrapper(pdu);
                    break;
                case 135:
                    ret = new ReadRecIndWrapper(pdu);
                    break;
                case 136:
                    ret = new ReadOrigIndWrapper(pdu);
                    break;
                // Rejects every type number without a case, giving the number in the message.
                default:
                    throw new Exception("Unrecognized PDU type = " + messageType);
            }
            return ret;
        }

        /**
         * Static pass-through to PduPersister.getBytes; no persister instance is needed.
         */
        public static byte[] getBytes(String data) {
            return PduPersister.getBytes(data);
        }

        /**
         * Returns the URI that the library's move reports; this wrapper adds no checks on either
         * URI.
         */
        public Uri move(Uri from, Uri to) throws Exception {
            return this.mPduPersister.move(from, to);
        }

        /**
         * Static counterpart of getBytes, converting bytes back to a String through
         * PduPersister.toIsoString.
         */
        public static String toIsoString(byte[] bytes) {
            return PduPersister.toIsoString(bytes);
        }

        /**
         * All persist overloads unwrap the PDU with getInnerPdu and forward the other arguments
         * unchanged and in the same order, returning the library's URI. A null pdu throws
         * NullPointerException before the library is called.
         */
        public Uri persist(GenericPduWrapper pdu, Uri uri) throws Exception {
            return this.mPduPersister.persist(pdu.getInnerPdu(), uri);
        }

        public Uri persist(GenericPduWrapper pdu, int status, Uri threadId) throws Exception {
            return this.mPduPersister.persist(pdu.getInnerPdu(), status, threadId);
        }

        public Uri persist(GenericPduWrapper pdu, Uri uri, boolean createThumbnail) throws Exception {
            return this.mPduPersister.persist(pdu.getInnerPdu(), uri, createThumbnail);
        }

        /**
         * Forwards times, move, creatThumbnail, groupMmsEnabled and preOpenedFiles as given; the
         * raw HashMap is passed through without type checks.
         */
        public Uri persist(GenericPduWrapper pdu, int times, Uri move, boolean creatThumbnail, boolean groupMmsEnabled, HashMap preOpenedFiles) throws Exception {
            return this.mPduPersister.persist(pdu.getInnerPdu(), times, move, creatThumbnail, groupMmsEnabled, preOpenedFiles);
        }

        public Uri persist(GenericPduWrapper pdu, Uri uri, boolean created, boolean imported, HashMap preOpenedFiles) throws Exception {
            return this.mPduPersister.persist(pdu.getInnerPdu(), uri, created, imported, preOpenedFiles);
        }

        public Uri persist(GenericPduWrapper pdu, int status, Uri uri, boolean createThumbnail) throws Exception {
            return this.mPduPersister.persist(pdu.getInnerPdu(), status, uri, createThumbnail);
        }

        /**
         * The returned Cursor comes straight from the library, and this wrapper does not close it.
         */
        public Cursor getPendingMessages(int status, long dueTime) {
            return this.mPduPersister.getPendingMessages(status, dueTime);
        }

        public Cursor getPendingMessages(long dueTime) {
            return this.mPduPersister.getPendingMessages(dueTime);
        }

        /**
         * Unwraps the body with getBody and forwards it together with the URI and the map of
         * pre-opened files.
         */
        public void updateParts(Uri uri, PduBodyWrapper bodyWrapper, HashMap preOpenedFiles) throws Exception {
            this.mPduPersister.updateParts(uri, bodyWrapper.getBody(), preOpenedFiles);
        }

        /**
         * getSendReq casts the inner PDU, so the wrapper passed here must hold a SendReq.
         */
        public void updateHeaders(Uri uri, SendReqWrapper sendReq) {
            this.mPduPersister.updateHeaders(uri, sendReq.getSendReq());
        }

        public void updateHeaders(Uri uri, SendReqWrapper sendReq, int isSummary) {
            this.mPduPersister.updateHeaders(uri, sendReq.getSendReq(), isSummary);
        }

        public Uri persist(GenericPduWrapper pdu, Uri uri, int year, int month) throws Exception {
            return this.mPduPersister.persist(pdu.getInnerPdu(), uri, year, month);
        }

        public Uri persist(GenericPduWrapper pdu, int status, Uri uri, boolean createThumbnail, boolean imported, HashMap preOpenedFiles, boolean apnSetting, boolean sendDec) throws Exception {
            return this.mPduPersister.persist(pdu.getInnerPdu(), status, uri, createThumbnail, imported, preOpenedFiles, apnSetting, sendDec);
        }

        public Uri persist(GenericPduWrapper pdu, Uri uri, boolean createThumbnail, boolean dat, HashMap preOpenedFiles, boolean val) throws Exception {
            return this.mPduPersister.persist(pdu.getInnerPdu(), uri, createThumbnail, dat, preOpenedFiles, val);
        }

        public Uri persist(GenericPduWrapper pdu, Uri uri, boolean createThumbnail, boolean imported, HashMap preOpenedFiles, boolean apnSetting, boolean sendDec) throws Exception {
            return this.mPduPersister.persist(pdu.getInnerPdu(), uri, createThumbnail, imported, preOpenedFiles, apnSetting, sendDec);
        }

        /**
         * Stores a single part under the given message id, unwrapped through getInnerPart.
         */
        public Uri persistPart(PduPartWrapper part, long messageId, HashMap preOpenedFiles) throws Exception {
            return this.mPduPersister.persistPart(part.getInnerPart(), messageId, preOpenedFiles);
        }

    }

    /**
     * Read-only adapter for a read-origination report; it can only wrap an existing ReadOrigInd.
     */
    public static class ReadOrigIndWrapper extends GenericPduWrapper {
        public ReadOrigIndWrapper(Object pdu) {
            this.mGenericPdu = (ReadOrigInd) pdu;
        }

        public int getReadStatus() {
            return ((ReadOrigInd) this.mGenericPdu).getReadStatus();
        }

        public byte[] getMessageId() {
            return ((ReadOrigInd) this.mGenericPdu).getMessageId();
        }
    }

    /**
     * Adapter for a read-receipt PDU. It can wrap an existing one or build one from sender,
     * message id, version, status and recipients.
     */
    public static class ReadRecIndWrapper extends GenericPduWrapper {
        public ReadRecIndWrapper() {
        }

        public ReadRecIndWrapper(Object pdu) {
            this.mGenericPdu = (ReadRecInd) pdu;
        }

        /**
         * Unwraps the sender and every recipient before building the ReadRecInd. A null from or to
         * throws NullPointerException before the PDU is created.
         */
        public ReadRecIndWrapper(EncodedStringValueWrapper from, byte[] messageId, int mmsVersion, int status, EncodedStringValueWrapper[] to) throws Exception {
            // The recipient order is kept: for two wrappers a and b, toArray holds a's inner value
            // at index 0 and b's at index 1.
            int count = to.length;
            EncodedStringValue[] toArray = new EncodedStringValue[count];
            for (int i = 0; i < count; i++) {
                toArray[i] = to[i].getInnerEncodedStringValue();
            }
            // Any exception thrown by the ReadRecInd constructor reaches the caller, as this
            // constructor declares throws Exception.
            this.mGenericPdu = new ReadRecInd(from.getInnerEncodedStringValue(), messageId, mmsVersion, status, toArray);
        }

        public void setFrom(EncodedStringValueWrapper value) {
            this.mGenericPdu.setFrom(value.getInnerEncodedStringValue());
        }

        public EncodedStringValueWrapper getSubject() {
            EncodedStringValueWrapper subject = null;
            if (this.mGenericPdu.getSubject() != null) {
                subject = new EncodedStringValueWrapper();
                subject.setEncodedStringValue(this.mGenericPdu.getSubject());
            }
            return subject;
        }
    }

    /**
     * Adapter for a retrieved message. It inherits body, date and priority access and adds message
     * and transaction ids.
     */
    public static class RetrieveConfWrapper extends MultimediaMessagePduWrapper {
        /**
         * The implicit super() call first creates a MultimediaMessagePdu, which is replaced here;
         * the cast means only a RetrieveConf is accepted.
         */
        public RetrieveConfWrapper(Object pdu) {
            this.mGenericPdu = (RetrieveConf) pdu;
        }

        public byte[] getMessageId() {
            return ((RetrieveConf) this.mGenericPdu).getMessageId();
        }

        public byte[] getTransactionId() {
            return ((RetrieveConf) this.mGenericPdu).getTransactionId();
        }

        /**
         * Same result as the inherited getTo, but reads the recipients through the RetrieveConf
         * type.
         */
        public EncodedStringValueWrapper[] getTo() {
            return EncodedStringValueWrapper.encodeStrings(((RetrieveConf) this.mGenericPdu).getTo());
        }

        public EncodedStringValueWrapper[] getCc() {
            return EncodedStringValueWrapper.encodeStrings(((RetrieveConf) this.mGenericPdu).getCc());
        }

        public EncodedStringValueWrapper getFrom() {
            EncodedStringValueWrapper from = null;
            if (this.mGenericPdu.getFrom() != null) {
                from = new EncodedStringValueWrapper();
                from.setEncodedStringValue(this.mGenericPdu.getFrom());
            }
            return from;
        }
    }

    /**
     * Adapter for a send confirmation. Its getters read the transaction id, response status and
     * message id.
     */
    public static class SendConfWrapper extends GenericPduWrapper {
        /**
         * Declares throws Exception so that any failure from the SendConf constructor reaches the
         * caller.
         */
        public SendConfWrapper() throws Exception {
            this.mGenericPdu = new SendConf();
        }

        public SendConfWrapper(Object pdu) throws Exception {
            this.mGenericPdu = (SendConf) pdu;
        }

        public byte[] getTransactionId() {
            return ((SendConf) this.mGenericPdu).getTransactionId();
        }

        public int getResponseStatus() {
            return ((SendConf) this.mGenericPdu).getResponseStatus();
        }

        public byte[] getMessageId() {
            return ((SendConf) this.mGenericPdu).getMessageId();
        }
    }

    /**
     * Adapter for an outgoing message. Setters fill in headers and body on a SendReq, which
     * PduComposerWrapper can then encode or PduPersisterWrapper can store.
     */
    public static class SendReqWrapper extends MultimediaMessagePduWrapper {
        /**
         * The implicit super() call first builds a MultimediaMessagePdu, which this line replaces
         * with a new SendReq.
         */
        public SendReqWrapper() {
            this.mGenericPdu = new SendReq();
        }

        /**
         * Casts at construction, so only a SendReq is accepted; any other object throws
         * ClassCastException here.
         */
        public SendReqWrapper(Object req) {
            this.mGenericPdu = (SendReq) req;
        }

        public long getDate() {
            return ((SendReq) this.mGenericPdu).getDate();
        }

        public void setDate(long date) {
            ((SendReq) this.mGenericPdu).setDate(date);
        }

        /**
         * Unwraps each recipient in order into a new array. A null array or a null element throws
         * NullPointerException; an empty array sets an empty list, not null.
         */
        public void setTo(EncodedStringValueWrapper[] value) {
            // Sizing from value.length means the loop below covers every wrapper exactly once.
            EncodedStringValue[] toArray = new EncodedStringValue[value.length];
            for (int i = 0; i < toArray.length; i++) {
                toArray[i] = value[i].getInnerEncodedStringValue();
            }
            ((SendReq) this.mGenericPdu).setTo(toArray);
        }

        /**
         * Same unwrapping as setTo, with the result passed to setBcc.
         */
        public void setBcc(EncodedStringValueWrapper[] value) {
            EncodedStringValue[] toArray = new EncodedStringValue[value.length];
            for (int i = 0; i < toArray.length; i++) {
                toArray[i] = value[i].getInnerEncodedStringValue();
            }
            ((SendReq) this.mGenericPdu).setBcc(toArray);
        }

        /**
         * Returns null for an empty list as well, so a request set with an empty array reads back
         * as null if the library returns that same empty array.
         */
        public EncodedStringValueWrapper[] getTo() {
            return EncodedStringValueWrapper.encodeStrings(((SendReq) this.mGenericPdu).getTo());
        }

        public EncodedStringValueWrapper[] getBcc() {
            return EncodedStringValueWrapper.encodeStrings(((SendReq) this.mGenericPdu).getBcc());
        }

        public void setMessageClass(byte[] messageClass) {
            ((SendReq) this.mGenericPdu).setMessageClass(messageClass);
        }

        public void setMessageSize(long messageSize) {
            ((SendReq) this.mGenericPdu).setMessageSize(messageSize);
        }

        public void setReserved(long num) {
            ((SendReq) this.mGenericPdu).setReserved(num);
        }

        public void setPriority(int priority) throws Exception {
            ((SendReq) this.mGenericPdu).setPriority(priority);
        }

        public void setExpiry(long expiry) {
            ((SendReq) this.mGenericPdu).setExpiry(expiry);
        }

        public void setDeliveryReport(int value) throws Exception {
            ((SendReq) this.mGenericPdu).setDeliveryReport(value);
        }

        public void setDeliveryTime(long time) {
            ((SendReq) this.mGenericPdu).setDeliveryTime(time);
        }

        /**
         * A null subject throws NullPointerException while unwrapping; this method cannot clear
         * the subject.
         */
        public void setSubject(EncodedStringValueWrapper subject) {
            ((SendReq) this.mGenericPdu).setSubject(subject.getInnerEncodedStringValue());
        }

        public void setFrom(EncodedStringValueWrapper from) {
            this.mGenericPdu.setFrom(from.getInnerEncodedStringValue());
        }

        public EncodedStringValueWrapper getSubject() {
            EncodedStringValueWrapper subject = null;
            if (this.mGenericPdu.getSubject() != null) {
                subject = new EncodedStringValueWrapper();
                subject.setEncodedStringValue(this.mGenericPdu.getSubject());
            }
            return subject;
        }

        public byte[] getTransactionId() {
            return ((SendReq) this.mGenericPdu).getTransactionId();
        }

        public void setReadReport(int value) throws Exception {
            ((SendReq) this.mGenericPdu).setReadReport(value);
        }

        /**
         * Same as the inherited getBody, but reads the body through the SendReq type.
         */
        public PduBodyWrapper getBody() {
            PduBody ret = ((SendReq) this.mGenericPdu).getBody();
            if (ret == null) {
                return null;
            }
            return new PduBodyWrapper(ret);
        }

        public void setBody(PduBodyWrapper body) {
            ((SendReq) this.mGenericPdu).setBody(body.getBody());
        }

        /**
         * Gives the persister's updateHeaders access to the library SendReq held by this wrapper.
         */
        public SendReq getSendReq() {
            return (SendReq) this.mGenericPdu;
        }
    }
}
