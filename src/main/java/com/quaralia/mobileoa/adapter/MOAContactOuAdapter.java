package com.quaralia.mobileoa.adapter;

import android.content.Context;

import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.taicang.adapter.TC_ContactOuAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The unit tree list of a screen: TC_ContactOuAdapter with the screen's own contact action.
 */
public class MOAContactOuAdapter extends TC_ContactOuAdapter {
    public MOAContactOuAdapter(ArrayList<HashMap<String, Object>> data, Context context) {
        super(data, context, new MOAContactAction((MOABaseActivity) context));
    }
}
