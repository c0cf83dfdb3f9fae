/*
 * Re-exports the global settings key for mobile data under this class.
 */
package com.samsung.contacts.wrapper;

import android.provider.Settings.Global;

public class GlobalWrapper {

    public static final String MOBILE_DATA = Global.MOBILE_DATA;

}
