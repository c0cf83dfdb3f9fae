/*
 * Plain holder: packageName is fixed at construction, the other fields stay null or zero until
 * setDetails fills them, and only the detection date and info URL have getters.
 */
package com.samsung.android.sm.ui.security;

/**
 * One threat row of the device-security provider: the package and what the scan found in it.
 */
class ThreatInfo {
    final String packageName;
    String threatName;
    int category;
    int risk;
    String infoUrl;
    long detectedDate;

    ThreatInfo(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Overwrites all five details at once; a second call replaces the earlier values.
     */
    void setDetails(String threatName, int category, int risk, String infoUrl, long detectedDate) {
        this.threatName = threatName;
        this.category = category;
        this.risk = risk;
        this.infoUrl = infoUrl;
        this.detectedDate = detectedDate;
    }

    long getDetectedDate() {
        return detectedDate;
    }

    String getInfoUrl() {
        return infoUrl;
    }
}
