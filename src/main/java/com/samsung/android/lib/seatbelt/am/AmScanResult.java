package com.samsung.android.lib.seatbelt.am;

/**
 * A class contains malware detection information.
 */
public class AmScanResult {
    /**
     * Category: unspecified.
     */
    public static final int CAT_UNSPECIFIED = 0;

    /**
     * Category: generic.
     */
    public static final int CAT_GENERIC = 1;

    /**
     * Category: risky.
     */
    public static final int CAT_RISKY = 2;

    /**
     * Category: real malware.
     */
    public static final int CAT_MALWARE = 3;

    /**
     * Risk: unspecified.
     */
    public static final int RISK_UNSPECIFIED = 0;

    /**
     * Risk: low.
     */
    public static final int RISK_LOW = 1;

    /**
     * Risk: medium.
     */
    public static final int RISK_MEDIUM = 2;

    /**
     * Risk: high.
     */
    public static final int RISK_HIGH = 3;

    /**
     * path is fixed at construction. Every other field keeps its default until setMalwareInfo is
     * called.
     */
    private final String path;
    private String detectedName = null;
    /**
     * CAT_ and RISK_ constants share the values 0..3, so they are not told apart by value.
     */
    private int category = CAT_UNSPECIFIED;
    private int risk = RISK_UNSPECIFIED;
    private String detailedUrl = null;
    private long timestamp = 0;

    public AmScanResult(String path) {
        this.path = path;
    }

    /**
     * Uses the current time and a null url, so getDetailedUrl builds the link from the name.
     */
    void setBasicMalwareInfo(String name, int category, int risk) {
        setMalwareInfo(name, category, risk, null);
    }

    /**
     * Get malware category, which can be CAT_MALWARE, CAT_RISKY, CAT_GENERIC,
     * CAT_UNSPECIFIED, etc.
     *
     * @return Malware category.
     */
    public int getCategory() {
        return category;
    }

    /**
     * Get the url for malware detailed info. The return value is an URL, can be
     * displayed directly in browser.
     *
     * @return Detailed information url.
     */
    public String getDetailedUrl() {
        // String.format writes a null name as the text "null" in the built link.
        if (detailedUrl == null) {
            return String.format(
                    "http://threatinfo.example/VirusInfo/ThreatSearch.aspx?term=%s",
                    detectedName);
        }
        return detailedUrl;
    }

    /**
     * Get malware name.
     *
     * @return Malware name, or null if none was set.
     */
    public String getDetectedName() {
        return detectedName;
    }

    /**
     * Get the path information about the scanned file.
     *
     * @return The path.
     */
    public String getPath() {
        return path;
    }

    /**
     * Get malware risk, which can be RISK_HIGH, RISK_MEDIUM, RISK_LOW,
     * RISK_UNSPECIFIED, etc.
     *
     * @return Malware risk.
     */
    public int getRisk() {
        return risk;
    }

    /**
     * Get the timestamp about the scanned file.
     *
     * @return The timestamp.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Set malware-related data.
     *
     * @param name
     *            Malware name.
     * @param cat
     *            Malware category.
     * @param risk
     *            Malware risk.
     * @param detailedInfoUrl
     *            Malware detailed information url.
     */
    public void setMalwareInfo(String name, int cat, int risk,
            String detailedInfoUrl) {
        // The timestamp is milliseconds since the epoch.
        setMalwareInfo(name, cat, risk, detailedInfoUrl,
                System.currentTimeMillis());
    }

    /**
     * Set malware-related data, with total detail information.
     *
     * @param name
     *            Malware name.
     * @param cat
     *            Malware category.
     * @param risk
     *            Malware risk.
     * @param detailedInfoUrl
     *            Malware detailed information url.
     * @param timestamp
     *            Detection time in milliseconds.
     */
    public void setMalwareInfo(String name, int cat, int risk,
            String detailedInfoUrl, long timestamp) {
        // Values are stored unchecked. cat and risk are expected to be among the 0..3 constants.
        detectedName = name;
        category = cat;
        this.risk = risk;
        detailedUrl = detailedInfoUrl;
        this.timestamp = timestamp;
    }
}
