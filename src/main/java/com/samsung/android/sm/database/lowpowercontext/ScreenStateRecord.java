/*
 * A plain record of the screen flags at one moment; saveScreenStates writes the three booleans as
 * 1 or 0 and the time in milliseconds into screen_state.
 */
package com.samsung.android.sm.database.lowpowercontext;

import java.util.Date;

/** One row of the screen state log. */
public class ScreenStateRecord {
    Date time;
    boolean screenState;
    boolean userPresent;
    boolean useKeyGuard;

    public void setTime(Date time) {
        this.time = time;
    }

    public void setScreenState(boolean screenState) {
        this.screenState = screenState;
    }

    public void setUserPresent(boolean userPresent) {
        this.userPresent = userPresent;
    }

    public void setUseKeyGuard(boolean useKeyGuard) {
        this.useKeyGuard = useKeyGuard;
    }
}
