/* Stand-in for com.zcw.togglebutton, which no registry serves: a plain on/off switch view. */
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private final Paint paint = new Paint();
    private boolean toggleOn;
    private OnToggleChanged listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    /** Switches on without calling the listener. */
    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public void toggle() {
        toggleOn = !toggleOn;
        invalidate();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    /**
     * Paints a flat bar, green when on and light grey when off, with a square white knob and no
     * animation. The library's switch is instead a rounded, animated one whose colours can be set
     * in XML.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(toggleOn ? Color.rgb(76, 175, 80) : Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        float knob = getHeight();
        float left = toggleOn ? getWidth() - knob : 0;
        canvas.drawRect(left, 0, left + knob, getHeight(), paint);
    }
}
