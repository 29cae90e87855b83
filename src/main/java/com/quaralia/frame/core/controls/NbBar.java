package com.quaralia.frame.core.controls;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quaralia.frame.R;

/**
 * The navigation bar of a screen (frm_base_layout): back, title, right button or right text, and a
 * place for a custom view such as a segment bar.
 */
public class NbBar {
    public View root;
    public ImageButton nbBack;
    public ImageButton nbRight;
    public TextView nbRightText;
    public TextView nbTitle;
    public FrameLayout nbCustom;

    public NbBar(View base) {
        root = base.findViewById(R.id.nbBar);
        nbBack = (ImageButton) base.findViewById(R.id.nbBack);
        nbRight = (ImageButton) base.findViewById(R.id.nbRight);
        nbRightText = (TextView) base.findViewById(R.id.nbRightText);
        nbTitle = (TextView) base.findViewById(R.id.nbTitle);
        nbCustom = (FrameLayout) base.findViewById(R.id.nbCustom);
    }

    /** The back button runs onBack; the right button and the right text run onRight. */
    public void setActions(final Runnable onBack, final Runnable onRight) {
        nbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack.run();
            }
        });
        View.OnClickListener right = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRight.run();
            }
        };
        nbRight.setOnClickListener(right);
        nbRightText.setOnClickListener(right);
    }

    public void setNBTitle(String title) {
        nbTitle.setText(title);
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    /** The custom view takes the title's place. */
    public void addNBCustomView(View view) {
        nbTitle.setVisibility(View.GONE);
        nbCustom.addView(view);
    }
}
