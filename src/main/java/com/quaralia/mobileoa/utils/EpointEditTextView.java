/*
 * Keeps three parallel lists of names, guids and dps, which setUsers copies in, and shows one
 * clickable chip per name in front of a single EditText. A chip click edits the lists and then
 * calls back the hosting context. The chip views themselves change only on the next setUsers call.
 */
package com.quaralia.mobileoa.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;

import java.util.ArrayList;

/**
 * The chosen people of a mail or schedule field, one chip each; a tap on a chip removes that
 * person and calls back removeUser on the screen.
 */
public class EpointEditTextView extends LinearLayout {

    public interface EpointEditTextCallBack {
        void removeUser(EpointEditTextView editTextView);
    }

    private ArrayList<String> nameList = new ArrayList<String>();
    private ArrayList<String> guidList = new ArrayList<String>();
    private ArrayList<String> dpList = new ArrayList<String>();
    private final EditText input;

    public EpointEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        // Not focusable, so it takes no typed input; the constructor adds it first, and every chip
        // is inserted before it.
        input.setFocusable(false);
        addView(input);
    }

    /** Shows or hides the text field after the chips. */
    public void setVisible(boolean visible) {
        input.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * All three lists must be the same length, because a chip click removes its index from all
     * three. They are copied, so the caller's lists are not changed by later clicks.
     */
    public void setUsers(ArrayList<String> names, ArrayList<String> guids, ArrayList<String> dps) {
        nameList = new ArrayList<String>(names);
        guidList = new ArrayList<String>(guids);
        dpList = new ArrayList<String>(dps);
        // Keeps only the last child, which is the input. With three chips and the input there are
        // four children, and views 0 to 2 are removed.
        removeViews(0, getChildCount() - 1);
        for (int i = 0; i < nameList.size(); i++) {
            final int index = i;
            TextView chip = new TextView(getContext());
            chip.setText(nameList.get(i));
            chip.setBackgroundResource(R.drawable.moa_user_chip);
            chip.setPadding(12, 6, 12, 6);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index was fixed when the chips were built. The context must implement
                    // EpointEditTextCallBack, or the cast that follows throws.
                    nameList.remove(index);
                    guidList.remove(index);
                    dpList.remove(index);
                    ((EpointEditTextCallBack) getContext()).removeUser(EpointEditTextView.this);
                }
            });
            // Inserting at i keeps the chips in list order, all ahead of the input.
            addView(chip, i);
        }
    }

    /**
     * The getters return the live lists, so a caller's change to them changes this view's state.
     */
    public ArrayList<String> getNameList() {
        return nameList;
    }

    public ArrayList<String> getGuidList() {
        return guidList;
    }

    public ArrayList<String> getDpList() {
        return dpList;
    }
}
