/*
 * Connects the screen's search field to a listener. It looks up frm_search_edit under the given
 * root and, after every text change, passes the whole current text to search, including an empty
 * string when the field is cleared.
 */
package com.quaralia.frame.core.controls;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.quaralia.frame.R;

/**
 * The search field (frm_search_edit) of a screen: every change of its text is searched for.
 */
public class FrmSearchBar {

    public interface SearchActionListener {
        void search(String text);
    }

    public FrmSearchBar(View root, final SearchActionListener listener) {
        // The root must contain frm_search_edit; otherwise the lookup gives null and adding the
        // watcher throws.
        EditText edit = (EditText) root.findViewById(R.id.frm_search_edit);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.search(s.toString());
            }
        });
    }
}
