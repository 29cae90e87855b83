/*
 * A bottom dialog menu built in code: a vertical panel whose last child is always the cancel
 * button, with item buttons inserted above it. An item tap dismisses the dialog and then reports
 * the item's zero-based position to the listener from setItemClickListener. Cancel only dismisses.
 */
package com.quaralia.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quaralia.frame.R;

/**
 * A menu sliding up from the bottom: one button per item, then the cancel button.
 */
public class ActionSheet extends Dialog {

    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    private final LinearLayout panel;
    private final Button cancelButton;
    private MenuItemClickListener itemClickListener;

    public ActionSheet(Context context) {
        super(context, R.style.ActionSheetStyleIOS7);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        cancelButton = new Button(context);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel.addView(cancelButton);
        setContentView(panel);
        // Setting the gravity on the dialog window is what anchors the sheet to the bottom of the
        // screen.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setCancelButtonTitle(String title) {
        cancelButton.setText(title);
    }

    public void addItems(String... titles) {
        for (final String title : titles) {
            // The cancel button stays the last child, so childCount - 1 is both the insertion slot
            // and the item's index. The first item gets 0 and the next gets 1, and this holds
            // across separate addItems calls.
            final int position = panel.getChildCount() - 1;
            Button item = new Button(getContext());
            item.setText(title);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so it may be set after items are added.
                    // Without a listener, a tap only closes the menu.
                    dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            panel.addView(item, position);
        }
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void showMenu() {
        show();
    }
}
