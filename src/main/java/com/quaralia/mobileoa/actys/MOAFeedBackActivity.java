/*
 * Feedback screen. A five-line EditText built in code fills the content area, and the bar's right
 * text submits it. onNBRight sends the trimmed text, the user guid and the intent's "guid" to
 * Email_AddFeedBack_V6, and refresh closes the screen on a successful reply.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * Writes a feedback on the mail "guid"; RESULT_OK once the server has it.
 */
public class MOAFeedBackActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack {
    EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("反馈");
        getNbBar().nbRightText.setText("提交");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        // No layout resource is used, so setLayout(View) adds the field directly and ButterKnife
        // is not involved.
        etContent = new EditText(this);
        etContent.setMinLines(5);
        setLayout(etContent);
    }

    @Override
    public void onNBRight() {
        final String content = etContent.getText().toString().trim();
        // Whitespace-only text trims to empty and is refused with a toast before any request is
        // made.
        if (content.isEmpty()) {
            EpointToast.showShort(this, "请输入反馈内容!");
            return;
        }
        showLoading();
        new BaseTask(0, this) {
            @Override
            public Object execute() {
                JsonObject params = new JsonObject();
                params.addProperty("UserGuid", MOABaseInfo.getUserGuid());
                params.addProperty("MailGuid", getIntent().getStringExtra("guid"));
                params.addProperty("Content", content);
                return MOACommonAction.request(params, "Email_AddFeedBack_V6", MOABaseInfo.GetGXHURL());
            }
        }.start();
    }

    /**
     * Loading stays visible from submit until this reply arrives; the screen closes only when
     * FrmTaskDealFlow judges the reply a success.
     */
    @Override
    public void refresh(int taskId, Object obj) {
        hideLoading();
        finishOnSuccess(obj);
    }
}
