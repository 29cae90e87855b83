/*
 * Composes and sends a mail: the screen collects recipients, carbon-copy recipients, subject,
 * body, a notify flag and attachments, then the navigation bar's right button checks the input and
 * either sends at once or first uploads attachments and sends only after refresh receives a
 * successful upload result. A random guid made in initData goes to both the upload task and the
 * send task, which ties the uploaded attachments to the outgoing mail. When a detailInfo extra is
 * present, the subject gets the view title as a prefix. A forward also carries over the original
 * attachments, and any other title pre-fills the original sender as recipient. Recipient picks can
 * be users or organisational units, and units are expanded into user guids just before sending.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.action.MOAEmailAction;
import com.quaralia.mobileoa.model.MOAEmailAttachModel;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.mobileoa.model.MOAOUModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.task.MOAAttachUploadTask;
import com.quaralia.mobileoa.task.MOAEmailSendTask;
import com.quaralia.mobileoa.utils.EpointEditTextView;
import com.quaralia.taicang.actys.QD_ChoosePersonActivity;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 发送邮件
 *
 * @ClassName: MOAMailEditActivity
 */
public class MOAMailEditActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack, QD_ChoosePersonActivity.CheckCallBack, EpointEditTextView.EpointEditTextCallBack {

    @InjectView(R.id.tbNotice)
    ToggleButton tbNotice;
    @InjectView(R.id.etSubject)
    EditText etSubject;
    @InjectView(R.id.tvAddAttachTips)
    TextView tvAddAttachTips;
    @InjectView(R.id.etContent)
    EditText etContent;
    /**
     * 是否通知
     */
    private boolean isNotice = false;
    /**
     * 本地选择的附件集合
     */
    private List<HashMap<String, Object>> addNewAttchList = new ArrayList<>();
    /**
     * 转发时原始邮件的附件集合
     */
    private List<MOAEmailAttachModel> attachList;


    @InjectView(R.id.etReceiver)
    EpointEditTextView etReceiver;
    @InjectView(R.id.etCC)
    EpointEditTextView etCC;
    private String OutboxGuid = "";//由客户端生成,传给服务端,服务端保存的附件根据此guid值
    /**
     * Contact lookups used while sending: unit names, the users of a unit and its child units.
     */
    MOAContactAction action;

    /**
     * Tags passed to the person chooser and echoed back in checkedCallBack, so the result lands in
     * the field that opened the chooser.
     */
    private static final String ReceiverTag = "ReceiverTag";//收件人标记

    private static final String CCTag = "CCTag";//抄送人标记

    /**
     * Task ids that refresh uses to tell an upload result from a send result.
     */
    private static final int SendEmailTask_ID = 1;//发送邮件

    private static final int UploadAttchTask_ID = 2;//上传附件

    /**
     * Selection maps keyed by guid, one per field, handed to the chooser so it opens with the
     * current picks; checkedCallBack and removeUser replace their contents.
     */
    private HashMap<String,Object> receiverObject = new HashMap<>();
    private HashMap<String, Object> ccObject = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_emailedit_layout);
        this.action = new MOAContactAction(this);
        // Both init steps read or fill the injected views, so they run after setLayout.
        initViews();
        initData();
    }

    /**
     * 页面控件初始化
     */
    private void initViews() {
        getNbBar().nbRightText.setText("发送");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        tbNotice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                isNotice = on;
            }
        });
        etReceiver.setVisible(false);
        etCC.setVisible(false);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // A new guid for each creation of the screen; uploadAttchTask and sendMailTask both send
        // it, so attachments and mail share it.
        OutboxGuid = UUID.randomUUID().toString();
        String title = getIntent().getStringExtra("viewtitle");
        //转发或回复
        MOAEmailDetailModel detailInfo = (MOAEmailDetailModel) getIntent().getSerializableExtra("detailInfo");
        //回复发件人
        if (detailInfo != null) {
            String subject = detailInfo.Subject;
            // For example, title "回复" and subject "Hi" give "回复:Hi"; an empty original subject
            // leaves the field blank.
            etSubject.setText(TextUtils.isEmpty(subject) ? "" : title + ":" + detailInfo.Subject);
            //转发携带原始邮件附件
            if ("转发".equals(title)) {
                if (detailInfo.attachList != null && detailInfo.attachList.size() > 0) {
                    attachList = detailInfo.attachList;
                    tvAddAttachTips.setText("" + attachList.size());
                    tvAddAttachTips.setVisibility(View.VISIBLE);
                }

            } else {

                // Any other title pre-fills the original sender as the only recipient; the empty
                // department entry keeps the three lists the same length.
                ArrayList<String> names = new ArrayList<>();
                names.add(detailInfo.FROMDISPNAME);
                ArrayList<String> guids = new ArrayList<>();
                guids.add(detailInfo.FromUserGuid);
                ArrayList<String> dpList = new ArrayList<>();
                dpList.add("");
                etReceiver.setUsers(names, guids, dpList);
                HashMap<String, Object> map = new MOAContactAction(this).getUserDetailByGuid(detailInfo.FromUserGuid);
                // Seeds the receiver selection map with the sender's details, so the chooser opens
                // with that person already picked.
                receiverObject.put(detailInfo.FromUserGuid, map);


            }
        }
    }

    /**
     * 跳转人员选择控件
     */
    @OnClick(R.id.etReceiver)
    public void onClickChooseReceiver() {
        // Rebuilds the selection map from the field through refreshChooseObject before opening the
        // chooser; the picks return in checkedCallBack under ReceiverTag.
        receiverObject = MOAEmailAction.refreshChooseObject(etReceiver, receiverObject);
        MOAEmailAction.goChoosePersonActivity1(getActivity(), ReceiverTag, receiverObject, this);
        MOAEmailAction.hideKeyBoard(getActivity(), etReceiver);
    }

    /**
     * 跳转人员选择控件
     */
    @OnClick(R.id.etCC)
    public void onClickChooseCC() {
        // Same flow as the receiver field, but the picks return under CCTag.
        ccObject = MOAEmailAction.refreshChooseObject(etCC, ccObject);
        MOAEmailAction.goChoosePersonActivity1(getActivity(), CCTag, ccObject, this);
        MOAEmailAction.hideKeyBoard(getActivity(), etCC);
    }

    /**
     * 上传附件
     */
    @OnClick(R.id.rlAddAttach)
    public void onClickAddAttach() {
        Intent intent = new Intent(getContext(), MOAAttachUploadActivity.class);
        intent.putExtra("viewtitle", "附件");
        intent.putExtra("selectedAttach", (Serializable) addNewAttchList);
        // Request code 0 is the one onActivityResult checks; the current local list is passed so
        // the picker shows the earlier selection.
        startActivityForResult(intent, 0);
    }

    /**
     * 发送邮件
     */
    @Override
    public void onNBRight() {
        // Checks run in order: at least one recipient, then a subject that is not blank after
        // trim; carbon copy and body may be empty.
        if (etReceiver.getGuidList() == null || etReceiver.getGuidList().size() == 0) {
            EpointToast.showShort(getContext(), "请选择收件人!");
        } else if (etSubject.getText().toString().trim().isEmpty()) {
            EpointToast.showShort(getContext(), "主题不能为空!");
        } else {
            // The loading view shown here is hidden in refresh, after an upload failure or a send
            // result.
            showLoading();
            //有附件先上传附件
            if (addNewAttchList.size() == 0 && (attachList == null || attachList.size() == 0)) {
                sendMailTask();
            } else {
                uploadAttchTask();
            }
        }
    }

    /**
     *获取所选的OU下有的用户
     */

    public List<String> GetUsers(String ouguid){
        // Depth first: the unit's own users come first, then each child unit is expanded
        // recursively. For example, unit A with user u1 and child B with user u2 gives [u1, u2].
        // Duplicates are not removed.
        List<String> guids = new ArrayList<String>();
        guids.addAll(action.getAllUsersByOUguid(ouguid));
        List<String> ouguids = action.getAllouguidsByOUguid(ouguid);
        if (ouguids.size() > 0){
            for (int i=0;i<ouguids.size();i++){
                guids.addAll(GetUsers(ouguids.get(i)));
            }
        }

        return guids;
    }


    /**
     * 发送邮件Task
     *
     * @Title: sendMailTask
     * @returns:void
     */
    private void sendMailTask() {
        MOAEmailSendTask task = new MOAEmailSendTask(SendEmailTask_ID, this);
        // The notify flag is sent as the string "1" or "0".
        task.ifNotice = isNotice ? "1" : "0";

        String ccStrings = "";
        if (etCC.getGuidList() != null && etCC.getGuidList().size() > 0){
            List<String> guids = new ArrayList<String>();
            for (String s:etCC.getGuidList()) {
                // A guid whose unit-name lookup returns "" counts as a user; any other guid is
                // expanded through GetUsers. For example, [u1, ouX] where ouX holds u2 and u3
                // gives "u1;u2;u3;", with a trailing semicolon.
                if (action.getOuNameByOuGuid(s).equals("")){
                    guids.add(s);
                }else {
                    guids.addAll(GetUsers(s));
                }
            }
            for (String s: guids){
                ccStrings = ccStrings + s + ";";
            }
        }

        String receiverStrings = "";
        if (etReceiver.getGuidList() != null && etReceiver.getGuidList().size() > 0){
            List<String> guids = new ArrayList<String>();
            for (String s:etReceiver.getGuidList()) {
                // Same expansion as for the carbon-copy list.
                if (action.getOuNameByOuGuid(s).equals("")){
                    guids.add(s);
                }else {
                    guids.addAll(GetUsers(s));
                }
            }
            for (String s: guids){
                receiverStrings = receiverStrings + s + ";";
            }
        }

        Log.d("ccStrings",ccStrings);
        Log.d("receiverStrings",receiverStrings);
        String mailContent = etContent.getText().toString();
        //转发或者回复
        MOAEmailDetailModel detailInfo = (MOAEmailDetailModel) getIntent().getSerializableExtra("detailInfo");
        // The quoted original is appended only for the forward and reply titles: a rule, then
        // sender, send time and subject in HTML, then the original content after the user's text.
        if (detailInfo != null && ("转发".equals(getIntent().getStringExtra("viewtitle")) || "回复".equals(getIntent().getStringExtra("viewtitle")))) {
            String mailsendinfo = "<b>原始邮件:</b><br><br><b>发件人：</b>" + detailInfo.FROMDISPNAME + "<br><br>";
            mailsendinfo += "<b>发件时间：</b>" + detailInfo.SENDTIME + "<br><br>";
            mailsendinfo += "<b>主题：</b>" + detailInfo.Subject + "<br><br>";
            mailContent += "<br><br><hr><br>" + mailsendinfo + detailInfo.MailContent;
        }
        task.mailContent = mailContent;
        task.chaoSongUserGuidList = ccStrings;
        task.toUserGuidList = receiverStrings;
        task.subject = etSubject.getText().toString();
        task.outboxGuid = OutboxGuid;
        // The result returns to refresh with SendEmailTask_ID.
        task.start();
    }

    /**
     * 上传附件
     *
     * @Title: uploadAttchTask
     */
    public void uploadAttchTask() {
        // Merges local picks first, then the forwarded attachments, as maps with the same keys: a
        // name, an attachGuid and an empty path.
        List<HashMap<String, Object>> uploadAttchList = new ArrayList<>();
        uploadAttchList.addAll(addNewAttchList);
        //合并本地新增附件与原始邮件附件
        if (attachList != null) {
            for (MOAEmailAttachModel model : attachList) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("name", model.ATTACHFILENAME);
                map.put("attachGuid", model.AttachGuid);
                map.put("path", "");
                uploadAttchList.add(map);
            }
        }
        MOAAttachUploadTask task = new MOAAttachUploadTask(UploadAttchTask_ID, this);
        task.attches = uploadAttchList;
        task.clientGuid = OutboxGuid;
        // The outbox guid and the "DBMail" type go with the attachments to the upload task.
        task.type = "DBMail";
        task.start();
    }

    @Override
    public void refresh(int taskId, Object obj) {
        if (taskId == UploadAttchTask_ID) {
            // The upload result arrives as a boolean; true continues the chain by sending the
            // mail, false stops it with a toast.
            boolean ifSuc = (boolean) obj;
            if (ifSuc) {
                sendMailTask();
            } else {
                hideLoading();
                EpointToast.showShort(getContext(), "附件上传失败!");
            }
        } else {
            hideLoading();
            // The send result is a JsonObject handed to FrmTaskDealFlow; its deal callback sets
            // RESULT_OK, shows the success toast and closes the screen.
            FrmTaskDealFlow dealFlow = new FrmTaskDealFlow(this, (JsonObject) obj,
                    new FrmTaskDealFlow.BusinessOperation() {
                        @Override
                        public void deal() {
                            switch (taskId) {
                                case SendEmailTask_ID:
                                    setResult(RESULT_OK);
                                    EpointToast.showShort(getContext(), "邮件发送成功!");
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, null, null, null);
            dealFlow.dealFlow();
        }
    }

    /**
     * 选人
     */
    @Override
    public void checkedCallBack(String tag, ArrayList<MOAUserModel> userList, ArrayList<MOAOUModel> ouList, HashMap<String, Object> mCheckObject) {
        // Users come first, then units, in three parallel lists; dpList holds a user's unit guid
        // or, for a unit, its own guid.
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> guids = new ArrayList<>();
        ArrayList<String> dpList = new ArrayList<>();
        for (MOAUserModel model : userList) {
            guids.add(model.UserGuid);
            names.add(model.DisplayName);
            dpList.add(model.OUGuid);
        }
        for (MOAOUModel model : ouList) {
            guids.add(model.OUGuid);
            names.add(model.OUName);
            dpList.add(model.OUGuid);
        }
        // The tag picks the field, and that field's selection map is replaced wholesale by the
        // chooser's map; an unknown tag changes nothing.
        if (ReceiverTag.equals(tag)) {
            receiverObject.clear();
            receiverObject.putAll(mCheckObject);
            etReceiver.setUsers(names, guids, dpList);
        } else if (CCTag.equals(tag)) {
            ccObject.clear();
            ccObject.putAll(mCheckObject);
            etCC.setUsers(names, guids, dpList);
        }
    }

    /**
     * 删除用户
     */
    @Override
    public void removeUser(EpointEditTextView editTextView) {
        // Compared by identity; any view other than the receiver field is treated as the
        // carbon-copy field.
        if (editTextView == etReceiver) {
            receiverObject.clear();
            receiverObject.putAll(MOAEmailAction.refreshChooseObject(editTextView, receiverObject));
        } else {
            ccObject.clear();
            ccObject.putAll(MOAEmailAction.refreshChooseObject(editTextView, ccObject));
        }
        // Redraws the field from its own remaining name, guid and department lists.
        editTextView.setUsers(editTextView.getNameList(), editTextView.getGuidList(), editTextView.getDpList());
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the list as it was; on success the local list is replaced by
        // the picker's list, not appended to.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            addNewAttchList.clear();
            addNewAttchList.addAll((List<HashMap<String, Object>>) data.getSerializableExtra("selectedAttach"));
            // The badge shows forwarded plus local attachments, so 2 forwarded and 1 new show "3";
            // a total of zero hides it.
            int attachSize = (attachList == null ? 0 : attachList.size()) + addNewAttchList.size();
            if (attachSize > 0) {
                tvAddAttachTips.setText("" + attachSize);
                tvAddAttachTips.setVisibility(View.VISIBLE);
            } else {
                tvAddAttachTips.setVisibility(View.GONE);
            }

        }
    }
}
