/*
 * A horizontal segment control built in two steps. The constructor only stores the titles,
 * background, callback and initial selected index, and create must be called afterwards to add one
 * centred text view per title. Selection is shown through each segment's selected state.
 * clickAction marks only the segment at the given index as selected and then calls the callback.
 */
package com.quaralia.frame.core.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A segment bar: one segment per title; a tap (or clickAction) selects that segment and calls
 * segAction with its index.
 */
public class ActionBarSeg extends LinearLayout {
    private final SegActionCallBack callBack;
    private final String[] titles;
    private final int backgroundRes;
    /**
     * Holds only the initial selection; taps change the views' selected state, not this field.
     */
    private final int selectedIndex;

    public ActionBarSeg(Context context, SegActionCallBack callBack, String[] titles, int backgroundRes,
            int selectedIndex) {
        super(context);
        this.callBack = callBack;
        this.titles = titles;
        this.backgroundRes = backgroundRes;
        this.selectedIndex = selectedIndex;
    }

    public ActionBarSeg create() {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView segment = new TextView(getContext());
            segment.setText(titles[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(20, 8, 20, 8);
            segment.setBackgroundResource(backgroundRes);
            // An index outside the titles leaves every segment unselected.
            segment.setSelected(i == selectedIndex);
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickAction(index);
                }
            });
            addView(segment);
        }
        return this;
    }

    /**
     * Calling this from code also fires segAction, just as a tap does.
     */
    public void clickAction(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        callBack.segAction(index);
    }
}
