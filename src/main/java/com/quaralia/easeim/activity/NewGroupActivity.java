/*
 * Screen for creating an IM group, with its layout built in code under the base activity's
 * navigation bar; the bar's right-hand text acts as the save action. On save, a name that is empty
 * after trimming is refused with a toast. Otherwise the group is created through the group
 * manager: success ends the screen with RESULT_OK, and failure shows the error message and keeps
 * the screen open.
 */
package com.quaralia.easeim.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.mobileoa.actys.MOABaseActivity;

/**
 * 新建群组：群名称与是否公开
 */
public class NewGroupActivity extends MOABaseActivity {
    EditText etName;
    CheckBox cbPublic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("新建群组");
        getNbBar().nbRightText.setText("保存");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        etName = new EditText(this);
        etName.setHint("群组名称");
        cbPublic = new CheckBox(this);
        cbPublic.setText("公开群");
        layout.addView(etName);
        layout.addView(cbPublic);
        setLayout(layout);
    }

    @Override
    public void onNBRight() {
        // Trimming means a name made only of spaces counts as empty.
        String name = etName.getText().toString().trim();
        if (name.isEmpty()) {
            EpointToast.showShort(this, "请输入群组名称!");
            return;
        }
        try {
            // The group starts with no invited members, and the check box decides whether it is
            // public.
            EMClient.getInstance().groupManager().createGroup(name, cbPublic.isChecked(), new String[0]);
            // Lets the caller tell a created group apart from a back press.
            setResult(RESULT_OK);
            finish();
        } catch (HyphenateException e) {
            EpointToast.showShort(this, e.getMessage());
        }
    }
}
