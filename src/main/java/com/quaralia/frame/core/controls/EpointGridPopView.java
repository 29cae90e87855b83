/*
 * A full-width popup that shows a grid of text items with icons above them, placed under an anchor
 * view, and showOrDismiss toggles it. A tap on an item dismisses the popup first and then passes
 * the position to the IconClickListener. Every dismissal, whether by tap, outside touch or code,
 * goes through one listener that resets the window alpha to 1 and then notifies the optional
 * CallBack. backgroundAlpha changes the owning activity's window, and the popup never dims it by
 * itself.
 */
package com.quaralia.frame.core.controls;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup grid of titled icons under an anchor view; a tap dismisses it and reports the position.
 */
public class EpointGridPopView extends PopupWindow {

    public interface CallBack {
        void onPopDismiss();
    }

    private final Activity activity;
    private final View anchor;
    private final GridView grid;
    private CallBack callBack;

    public EpointGridPopView(Activity activity, View anchor, final String[] titles, final int[] images,
            final IconClickListener listener) {
        super(activity);
        this.activity = activity;
        this.anchor = anchor;
        grid = new GridView(activity);
        grid.setBackgroundColor(0xFFFFFFFF);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Object getItem(int position) {
                return titles[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = new TextView(EpointGridPopView.this.activity);
                item.setText(titles[position]);
                // images must hold at least as many entries as titles, since getCount uses
                // titles.length; each icon is drawn above its text.
                item.setCompoundDrawablesWithIntrinsicBounds(0, images[position], 0, 0);
                item.setPadding(8, 16, 8, 16);
                return item;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first means the dismiss listener has already restored the alpha and
                // notified CallBack before the item action runs.
                dismiss();
                listener.iconClick(position);
            }
        });
        setContentView(grid);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a tap outside the popup or the back key close
        // it; a background drawable is set below because older Android versions need one for this.
        setFocusable(true);
        setOutsideTouchable(true);
        // A fully transparent drawable meets that need without showing a visible frame.
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                if (callBack != null) {
                    callBack.onPopDismiss();
                }
            }
        });
    }

    public void setNumColumns(int columns) {
        grid.setNumColumns(columns);
    }

    /**
     * One call opens the popup and the next one closes it.
     */
    public void showOrDismiss() {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
        }
    }

    /** Dims (below 1) or restores (1) the screen behind the popup. */
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
