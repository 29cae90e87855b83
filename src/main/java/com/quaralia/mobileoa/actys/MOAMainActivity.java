/*
 * Main screen. It puts the tab fragment in main_tabbar, logs into chat when chat mode is 2, and
 * starts the contact sync. Without synced data it runs the full sync with the progress bar shown
 * and waits for synReceiver to see it finish. Otherwise it asks the server whether contacts
 * changed, and refresh starts an incremental sync when the reply says so. The receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.quaralia.mobileoa.actys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.hyphenate.util.EMLog;
import com.quaralia.easeim.EaseIMAction;
import com.quaralia.easeim.callback.LoginRetrun;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.utils.MOABaseInfo;

/**
 * The main screen: the tab bar, and the contact sync (in full the first time, afterwards only
 * when the server reports a change).
 */
public class MOAMainActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack, LoginRetrun {
    MOAContactAction contactAction;
    /** Shows the full sync's progress; once it is done the tabs are shown again with the new contacts. */
    private final BroadcastReceiver synReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Percent reaches 1 when the sync is done, and a value such as 0.4 is ignored. The tab
            // fragment is then replaced so that it is rebuilt from the new data.
            if (intent.getFloatExtra("Percent", 0) >= 1) {
                hideProgress();
                getFragmentManager().beginTransaction().replace(R.id.main_tabbar, new FrmMainTabbarFragment()).commit();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_main_layout);
        getNbBar().hide();
        // After a recreate the fragment manager restores the tab fragment itself, so adding it
        // again would put a second one in main_tabbar.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.main_tabbar, new FrmMainTabbarFragment()).commit();
        }
        contactAction = new MOAContactAction(this);
        // Chat mode 2 logs the user into the chat server (registering the account the first time).
        if (MOABaseInfo.isWxxEnable() == 2) {
            EaseIMAction imAction = new EaseIMAction();
            imAction.loginRetrun = this;
            imAction.LoginIM(MOABaseInfo.getUserLoginId());
        }
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of synReceiver.
        registerReceiver(synReceiver, new IntentFilter(MOAContactAction.BroadCast_SynPercent_Action), RECEIVER_NOT_EXPORTED);
        if (!contactAction.hasSynData()) {
            showProgress();
            contactAction.synData();
            FrmDBService.setConfigValue("MOAConfigKeys_isLogined", "0");
        } else {
            contactAction.CheckIsChange();
        }
    }

    @Override
    public void Login_Return(String result) {
        EMLog.d("MOAMainActivity", "IM login: " + result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(synReceiver);
    }

    @Override
    public void refresh(int taskId, final Object obj) {
        // Only the change-check task's reply is handled; other task ids are ignored.
        if (taskId == MOAContactAction.checkIsChangeTask_TASKID) {
            new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    // IsChange "1" starts the incremental sync; any other value leaves the
                    // contacts as they are.
                    if ("1".equals(((JsonObject) obj).getAsJsonObject("UserArea").get("IsChange").getAsString())) {
                        contactAction.synNewData();
                    }
                }
            }, null, null, null).dealFlow();
        }
    }
}
