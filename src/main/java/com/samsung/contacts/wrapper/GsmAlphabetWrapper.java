/*
 * Checks whether text can be encoded in the GSM alphabet and packs strings into the GSM 8-bit
 * format.
 */
package com.samsung.contacts.wrapper;

import com.android.internal.telephony.EncodeException;
import com.android.internal.telephony.GsmAlphabet;

public class GsmAlphabetWrapper {
    public static boolean countGsmSeptets(CharSequence sequence,
            boolean isEmsSubmit) {
        // Each character is counted on its own. The first character that throws EncodeException
        // ends the loop and makes the result false, and an empty sequence gives true.
        boolean succeeded = true;
        try {
            int sz = sequence.length();
            int result = 0;
    
            for (int i = 0; i < sz; i++) {
                result += GsmAlphabet.countGsmSeptets(sequence.charAt(i),
                        isEmsSubmit);
            }
    
        } catch (EncodeException ex) {
            succeeded = false;
        }
    
        return succeeded;
    }

    public static byte[] stringToGsm8BitPacked(String name) {
       return GsmAlphabet.stringToGsm8BitPacked(name);
    }

}
