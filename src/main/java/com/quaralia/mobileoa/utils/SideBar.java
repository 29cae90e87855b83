/*
 * Draws the 27 LETTERS evenly down its height and maps a touch's y position to one of them. On
 * down and move events it shows that letter in the dialog and reports it to the listener; on
 * release it hides the dialog.
 */
package com.quaralia.mobileoa.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside the people list: touching a letter shows it in the dialog view and
 * reports it.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint();
    private OnTouchingLetterChangedListener listener;
    private TextView dialog;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setAntiAlias(true);
        paint.setTextSize(24);
    }

    public void setTextView(TextView dialog) {
        this.dialog = dialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets a slot of height/27 and is drawn centred across the width, with its
        // baseline at the bottom of its slot. At 540 px, A sits at y 20 and # at y 540.
        float height = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], (getWidth() - paint.measureText(LETTERS[i])) / 2, height * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At 540 px, a touch at y 100 gives 100/540*27 = 5, which is "F". The cast truncates
        // toward zero, so a touch just above the top still maps to 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // setTextView must have been called before the first touch, since dialog is used here
            // directly.
            dialog.setVisibility(View.INVISIBLE);
        } else if (index >= 0 && index < LETTERS.length) {
            dialog.setText(LETTERS[index]);
            dialog.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        // Returning true keeps the gesture's move and up events coming to this view.
        return true;
    }
}
