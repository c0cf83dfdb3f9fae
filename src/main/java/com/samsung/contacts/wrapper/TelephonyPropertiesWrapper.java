/*
 * Names system property keys for roaming and SIM state, each paired with a second key for the
 * secondary SIM.
 */
package com.samsung.contacts.wrapper;

public class TelephonyPropertiesWrapper {
    public static final String PROPERTY_OPERATOR_ISROAMING = "gsm.operator.isroaming";
    public static final String PROPERTY_OPERATOR_ISROAMING_SECONDARY = "gsm.operator.isroaming2";
    public static final String PROPERTY_SIM_STATE = "gsm.sim.state";
    public static final String PROPERTY_SIM_STATE_SECONDARY = "gsm.sim.state2";
}
