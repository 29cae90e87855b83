/*
 * Login screen. The typed id and password go into a MOACheckLoginTask, and its reply comes back to
 * refresh. On success, each UserArea value listed in USER_KEYS is written to the config; on a
 * first login the credentials and login flags are also stored; then the main screen replaces this
 * one. When MOACommonAction.isLogin() already holds at start, login runs at once without a tap.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.security.MDUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.task.MOACheckLoginTask;

/**
 * The start screen: logs in with the typed login id and password, or at once with the stored
 * ones, keeps the user in the config and opens the main screen.
 */
public class MOALoginActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack {
    /** The reply's UserArea names and the config keys they are kept under. */
    private static final String[][] USER_KEYS = {{"UserGuid", "MOAConfigKeys_UserGuid"},
            {"DisplayName", "MOAConfigKeys_DisplayName"}, {"OUGuid", "MOAConfigKeys_OuGuid"},
            {"OUName", "MOAConfigKeys_OUName"}, {"BaseOUGuid", "MOAConfigKeys_BaseOuguid"},
            {"SequenceId", "MOAConfigKeys_SequenceId"}, {"IsML", "MOAConfigKeys_IsML"},
            {"IsSL", "MOAConfigKeys_IsSL"}, {"IsZK", "MOAConfigKeys_IsZK"}};
    EditText etLoginId;
    EditText etPassword;
    /**
     * Kept so refresh can read the id and password that the reply belongs to; each login call
     * replaces it.
     */
    private MOACheckLoginTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_login_layout);
        getNbBar().setNBTitle("登录");
        // Back is hidden because this is the start screen, with nothing behind it to return to.
        getNbBar().nbBack.setVisibility(View.GONE);
        etLoginId = (EditText) findViewById(R.id.etLoginId);
        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        if (MOACommonAction.isLogin()) {
            login();
        }
    }

    void login() {
        task = new MOACheckLoginTask();
        task.loginId = etLoginId.getText().toString();
        task.psw = etPassword.getText().toString();
        task.callBack = this;
        showLoading();
        task.start();
    }

    @Override
    public void refresh(int taskId, final Object obj) {
        hideLoading();
        new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
            @Override
            public void deal() {
                JsonObject user = ((JsonObject) obj).getAsJsonObject("UserArea");
                for (String[] key : USER_KEYS) {
                    // Each of the nine UserArea names must be present, since get returns null for
                    // a missing one and getAsString would then fail.
                    FrmDBService.setConfigValue(key[1], user.get(key[0]).getAsString());
                }
                // Only a fresh login stores the credentials; when already logged in, the stored
                // ones stay as they are.
                if (!MOACommonAction.isLogin()) {
                    // The id is trimmed here, while the task got the text untrimmed; the password
                    // is kept as MDUtil.authPassword returns it, not as typed.
                    FrmDBService.setConfigValue("MOAConfigKeys_LoginId", task.loginId.trim());
                    FrmDBService.setConfigValue("MOAConfigKeys_Psw", MDUtil.authPassword(task.psw));
                    // A new login syncs the contacts in full.
                    FrmDBService.setConfigValue("MOAConfigKeys_isLogined", "");
                    FrmDBService.setConfigValue("MOAConfigKeys_IsLogin", "1");
                }
                startActivity(new Intent(MOALoginActivity.this, MOAMainActivity.class));
                // Finishing after starting the main screen takes the login screen off the back
                // stack.
                finish();
            }
        }, null, null, null).dealFlow();
    }
}
