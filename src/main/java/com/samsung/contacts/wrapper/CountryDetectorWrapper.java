/*
 * Returns the ISO code of the country found by the system country detector. It returns null when
 * the detector service is missing or when detection gives no result.
 */
package com.samsung.contacts.wrapper;

import android.content.Context;
import android.location.CountryDetector;

public class CountryDetectorWrapper {
    public static final String getCurrentCountryIso(Context context) {
        final CountryDetector detector = (CountryDetector) context
                .getSystemService(Context.COUNTRY_DETECTOR);
        if (detector == null || detector.detectCountry() == null) {
            return null;
        }
        return detector.detectCountry().getCountryIso();
    }
}
