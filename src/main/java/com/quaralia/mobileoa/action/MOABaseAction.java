package com.quaralia.mobileoa.action;

import com.quaralia.mobileoa.actys.MOABaseActivity;

/**
 * Base of the actions: the screen they work for.
 */
public class MOABaseAction {
    protected MOABaseActivity activity;

    public MOABaseAction(MOABaseActivity activity) {
        this.activity = activity;
    }
}
