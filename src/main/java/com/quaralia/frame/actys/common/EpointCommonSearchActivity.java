/*
 * A search screen started through commonSearch, which keeps the listener in a static field and
 * passes the hint in the intent. The button finishes the screen and then hands the typed text to
 * the listener. Back finishes it and then calls searchCancel. Only one listener is held, so a
 * second commonSearch replaces the first.
 */
package com.quaralia.frame.actys.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A search screen: "搜索" hands the typed text to the listener, back cancels.
 */
public class EpointCommonSearchActivity extends Activity {

    public interface EpointCommonSearchListener {
        void searchResult(String content);

        void searchCancel();
    }

    /**
     * Static because a listener object cannot travel in an Intent; it stays in place until the
     * next commonSearch call.
     */
    private static EpointCommonSearchListener listener;
    EditText searchEdit;

    public static void commonSearch(Context context, String hint, EpointCommonSearchListener searchListener) {
        listener = searchListener;
        context.startActivity(new Intent(context, EpointCommonSearchActivity.class).putExtra("hint", hint));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        searchEdit = new EditText(this);
        searchEdit.setHint(getIntent().getStringExtra("hint"));
        Button searchButton = new Button(this);
        searchButton.setText("搜索");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                listener.searchResult(searchEdit.getText().toString());
            }
        });
        // A width of 0 with weight 1 lets the text field take all the space the button leaves.
        layout.addView(searchEdit, new LinearLayout.LayoutParams(0, -2, 1));
        layout.addView(searchButton);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finish();
        listener.searchCancel();
    }
}
