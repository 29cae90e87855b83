/*
 * Lets the user create a new schedule entry or edit one passed in, then saves it through a
 * background task. onCreate builds the contact helper and listeners before initData, which either
 * fills the form from the "scheduleModel" intent extra or builds a default model. Clicks and the
 * notice toggle write their codes straight into the shared scheduleModel and repaint the buttons.
 * The typed fields are read, checked and copied into that model only by onNBRight. The people
 * chooser callback and removeUser keep receiverObject, the receiver view and the model's
 * semicolon-joined share strings in step, and refresh closes the screen with RESULT_OK after a
 * successful save.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.action.MOAEmailAction;
import com.quaralia.mobileoa.action.MOAScheduleAction;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.task.MOAScheduleAddOrUpdateTask;
import com.quaralia.mobileoa.utils.EpointEditTextView;
import com.quaralia.taicang.actys.MOAChoosePersonScheduleActivity;
import com.quaralia.taicang.utils.StringSplit;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the callback for the save task's result, the click listener for the pickers and option
 * buttons, and the receiver for the people chooser's result and user removals from the receiver
 * view.
 */
public class MOAScheduleEditActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack, View.OnClickListener,
        EpointEditTextView.EpointEditTextCallBack, MOAChoosePersonScheduleActivity.CheckCallBack {
    @InjectView(R.id.etSubject)
    EditText etSubject;// 主题
    @InjectView(R.id.etLocation)
    EditText etLocation;// 地点
    @InjectView(R.id.tvStartTime)
    TextView tvStartTime;// 开始时间
    @InjectView(R.id.tvEndTime)
    TextView tvEndTime;// 结束时间
    @InjectView(R.id.tvNoticeTime)
    TextView tvNoticeTime;// 提醒时间
    @InjectView(R.id.etContent)
    EditText etContent;// 内容
    @InjectView(R.id.tvImportance_low)
    TextView tvImportance_low;// 重要程度低
    @InjectView(R.id.tvImportance_middle)
    TextView tvImportance_middle;// 重要程度中
    @InjectView(R.id.tvImportance_high)
    TextView tvImportance_high;// 重要程度高
    @InjectView(R.id.tbNotice)
    ToggleButton tbNotice;// 是否提醒
    @InjectView(R.id.ivLine1)
    ImageView ivLine1;// 提醒和电话中间的线
    @InjectView(R.id.tvNoticeText)
    TextView tvNoticeText;// 提醒
    @InjectView(R.id.tvNoticeMobileText)
    TextView tvNoticeMobileText;// 电话
    @InjectView(R.id.ivLine2)
    ImageView ivLine2;// 电话下的线
    @InjectView(R.id.etNoticeMobile)
    EditText etNoticeMobile;// 输入电话号码
    @InjectView(R.id.tv_private)
    TextView tv_private;// 私有
    @InjectView(R.id.tv_protect)
    TextView tv_protect;// 保密
    @InjectView(R.id.tv_public)
    TextView tv_public;// 公开
    @InjectView(R.id.ll1)
    RelativeLayout ll1;// 共享人员布局
    /**
     * Looked up by hand in onCreate rather than injected. It shows the chosen share people, and
     * its name, guid and OU lists drive the model's share strings.
     */
    EpointEditTextView etReceiver;
    ImageButton ibReceiver;
    /**
     * Selection state handed to the people chooser. onClick replaces it, and the two callbacks
     * clear it and refill it in place.
     */
    private HashMap<String, Object> receiverObject = new HashMap<String, Object>();
    MOAContactAction contactAction;

    /**
     * Id given to the save task and matched in refresh. It is the only task this screen starts.
     */
    private final int ScheduleAddTask_ID = 0;
    /**
     * Tag passed to the chooser and checked in checkedCallBack, so only a result carrying this tag
     * updates the selection map and the receiver view.
     */
    private static final String ScheduleTag = "ScheduleTag";

    /**
     * Single model shared by the listeners, the save path and the task. It is null until initData
     * runs.
     */
    private MOAScheduleModel scheduleModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setLayout(R.layout.moa_schedule_edit_layout);
        etReceiver = (EpointEditTextView) findViewById(R.id.etReceiver);
        ibReceiver = (ImageButton) findViewById(R.id.ibReceiver);
        etReceiver.setVisible(false);
        // Built before initData because the edit branch calls updatePublicStatus, which uses
        // contactAction to look up each share person's OU for a public entry.
        contactAction = new MOAContactAction(this);
        initViews();
        initData();
    }

    private void initViews() {
        getNbBar().nbRightText.setText("保存");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        // Writes IFNotice as "1" or "0" and shows or hides the whole notice block together,
        // including the phone entry. onNBRight checks the phone and the notice time only when
        // IFNotice is "1".
        tbNotice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    scheduleModel.IFNotice = "1";
                    tvNoticeTime.setVisibility(View.VISIBLE);
                    ivLine1.setVisibility(View.VISIBLE);
                    tvNoticeText.setVisibility(View.VISIBLE);
                    tvNoticeMobileText.setVisibility(View.VISIBLE);
                    ivLine2.setVisibility(View.VISIBLE);
                    etNoticeMobile.setVisibility(View.VISIBLE);
                } else {
                    scheduleModel.IFNotice = "0";
                    tvNoticeTime.setVisibility(View.GONE);
                    ivLine1.setVisibility(View.GONE);
                    tvNoticeText.setVisibility(View.GONE);
                    tvNoticeMobileText.setVisibility(View.GONE);
                    ivLine2.setVisibility(View.GONE);
                    etNoticeMobile.setVisibility(View.GONE);
                }
            }
        });
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvImportance_low.setOnClickListener(this);
        tvImportance_middle.setOnClickListener(this);
        tvImportance_high.setOnClickListener(this);
        tvNoticeTime.setOnClickListener(this);
        tv_private.setOnClickListener(this);
        tv_protect.setOnClickListener(this);
        tv_public.setOnClickListener(this);
        ibReceiver.setOnClickListener(this);
    }

    private void initData() {
        // A present extra means edit mode. Without it, a new entry is built with defaults.
        scheduleModel = (MOAScheduleModel) getIntent().getSerializableExtra("scheduleModel");
        if (scheduleModel != null) {// 修改，编辑
            // 初始化页面数据
            etSubject.setText(scheduleModel.Subject);
            etLocation.setText(scheduleModel.Location);
            // Turns the stored "yyyy-MM-dd HH:mm" form into the displayed "yyyy年MM月dd日 HH:mm"
            // form. The first two hyphens become 年 and 月, and the first space becomes 日 followed
            // by a space, which is the pattern onClick parses back.
            tvStartTime.setText(scheduleModel.FromDateTime.replaceFirst("-", "年").replaceFirst("-", "月").replaceFirst(" ", "日 "));
            tvEndTime.setText(scheduleModel.ToDateTime.replaceFirst("-", "年").replaceFirst("-", "月")
                    .replaceFirst(" ", "日 "));
            etContent.setText(scheduleModel.ActivityDescription);
            // 已开启提醒时显示提醒相关控件
            if ("1".equals(scheduleModel.IFNotice)) {
                // The model is already assigned at this point, so the toggle listener has a model
                // to write to.
                tbNotice.setToggleOn();
                tvNoticeTime.setVisibility(View.VISIBLE);
                ivLine1.setVisibility(View.VISIBLE);
                tvNoticeText.setVisibility(View.VISIBLE);
                tvNoticeMobileText.setVisibility(View.VISIBLE);
                ivLine2.setVisibility(View.VISIBLE);
                etNoticeMobile.setVisibility(View.VISIBLE);
            } else {
                // With notice off, an empty notice time defaults to the start time and an empty
                // phone to the current user's number. That way turning the toggle on later shows
                // filled-in values.
                if (TextUtils.isEmpty(scheduleModel.SendTime)) {
                    scheduleModel.SendTime = scheduleModel.FromDateTime;
                }
                if (TextUtils.isEmpty(scheduleModel.TXMobile)) {
                    scheduleModel.TXMobile = MOAScheduleAction.getMobileByUserGuid(FrmDBService
                            .getConfigValue("MOAConfigKeys_UserGuid"));
                }
            }
            // 格式化提醒号码
            scheduleModel.TXMobile = MOAScheduleAction.formatMobile(scheduleModel.TXMobile);
            tvNoticeTime.setText(scheduleModel.SendTime.replaceFirst("-", "年").replaceFirst("-", "月")
                    .replaceFirst(" ", "日 "));
            etNoticeMobile.setText(scheduleModel.TXMobile);
            // Repaints the sharing and importance buttons from the loaded codes. For a public
            // entry this also fills the receiver view from the stored share strings.
            updatePublicStatus();
            updateImportanceBg();
        } else {
            scheduleModel = new MOAScheduleModel();
            // A new entry starts as low importance ("1"), notice off, no share people, and the
            // protect sharing option ("1").
            scheduleModel.Importance = "1";
            scheduleModel.IFNotice = "0";
            scheduleModel.shareuserguid = "";
            scheduleModel.AllowTo = "1";
            scheduleModel.sharedisplayname = "";
            scheduleModel.TXMobile = MOAScheduleAction.getMobileByUserGuid(FrmDBService
                    .getConfigValue("MOAConfigKeys_UserGuid"));
            // 格式化提醒号码
            scheduleModel.TXMobile = MOAScheduleAction.formatMobile(scheduleModel.TXMobile);
            // An optional "date" extra in "yyyy-MM-dd HH:mm" form sets the start. Without it the
            // start is the current time.
            String date = getIntent().getStringExtra("date");
            Calendar c = Calendar.getInstance();
            if (TextUtils.isEmpty(date)) {
                c.setTime(new Date());
            } else {
                c.setTime(DateUtil.convertString2Date(date, "yyyy-MM-dd HH:mm"));
            }
            // 开始时间
            scheduleModel.FromDateTime = DateUtil.convertDate(c.getTime(), "yyyy-MM-dd HH:mm");
            // 提醒时间
            scheduleModel.SendTime = scheduleModel.FromDateTime;
            // 结束时间
            c.add(Calendar.HOUR_OF_DAY, 1);
            scheduleModel.ToDateTime = DateUtil.convertDate(c.getTime(), "yyyy-MM-dd HH:mm");
            tvStartTime.setText(scheduleModel.FromDateTime.replaceFirst("-", "年").replaceFirst("-", "月")
                    .replaceFirst(" ", "日 "));
            tvEndTime.setText(scheduleModel.ToDateTime.replaceFirst("-", "年").replaceFirst("-", "月")
                    .replaceFirst(" ", "日 "));
            tvNoticeTime.setText(scheduleModel.SendTime.replaceFirst("-", "年").replaceFirst("-", "月")
                    .replaceFirst(" ", "日 "));
            etNoticeMobile.setText(scheduleModel.TXMobile);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibReceiver:
                // The chooser receives the map that refreshChooseObject returns for the receiver
                // view, and the keyboard is hidden after the chooser is opened.
                receiverObject = MOAEmailAction.refreshChooseObject(etReceiver, receiverObject);
                MOAEmailAction.goChoosePersonScheduleActivity(getActivity(), ScheduleTag, receiverObject, this);
                MOAEmailAction.hideKeyBoard(getActivity(), etReceiver);
                break;
            case R.id.tvStartTime:
                // Parses the displayed text with the same pattern initData produced. The
                // notice-time view is handed to the picker together with the start view.
                Date startDate = DateUtil.convertString2Date(tvStartTime.getText().toString(), "yyyy年MM月dd日 HH:mm");
                MOAScheduleAction.chooseDateAndTime(getContext(), new View[] {
                        tvStartTime, tvNoticeTime
                }, startDate);
                break;
            case R.id.tvEndTime:
                Date endDate = DateUtil.convertString2Date(tvEndTime.getText().toString(), "yyyy年MM月dd日 HH:mm");
                MOAScheduleAction.chooseDateAndTime(getContext(), new View[] {
                    tvEndTime
                }, endDate);
                break;
            case R.id.tvNoticeTime:
                Date noticeDate = DateUtil.convertString2Date(tvNoticeTime.getText().toString(), "yyyy年MM月dd日 HH:mm");
                MOAScheduleAction.chooseDateAndTime(getContext(), new View[] {
                    tvNoticeTime
                }, noticeDate);
                break;
            // Importance codes are "1" low, "0" middle and "2" high, and updateImportanceBg
            // colours them green, blue and red.
            case R.id.tvImportance_low:
                scheduleModel.Importance = "1";
                updateImportanceBg();
                break;
            case R.id.tvImportance_middle:
                scheduleModel.Importance = "0";
                updateImportanceBg();
                break;
            case R.id.tvImportance_high:
                scheduleModel.Importance = "2";
                updateImportanceBg();
                break;
            // Sharing codes are "0" private, "1" protect and "2" public. Only public shows the
            // share-people row.
            case R.id.tv_private:
                scheduleModel.AllowTo = "0";
                updatePublicStatus();
                break;
            case R.id.tv_protect:
                scheduleModel.AllowTo = "1";
                updatePublicStatus();
                break;
            case R.id.tv_public:
                scheduleModel.AllowTo = "2";
                updatePublicStatus();
                break;
        }
    }

    /**
     * 保存事件
     */
    @Override
    public void onNBRight() {
        super.onNBRight();
        // Text fields are trimmed. The phone goes through formatMobile, which gives "" for input
        // it does not accept, as the error branch below shows.
        String subject = etSubject.getText().toString().trim();
        String location = etLocation.getText().toString().trim();
        String content = etContent.getText().toString().trim();
        String mobile = MOAScheduleAction.formatMobile(etNoticeMobile.getText().toString());

        // Converts the displayed times back to the stored form. The two int results compare pairs
        // of times, and a positive value means the first time is later than the second.
        String fromDateTime = MOAScheduleAction.formatDateTime(tvStartTime.getText().toString());
        String toDateTime = MOAScheduleAction.formatDateTime(tvEndTime.getText().toString());
        String sendTime = MOAScheduleAction.formatDateTime(tvNoticeTime.getText().toString());
        int timeLag1 = MOAScheduleAction.formatDateTime(fromDateTime, toDateTime);
        int timeLag2 = MOAScheduleAction.formatDateTime(sendTime, fromDateTime);
        // Checks run in order and only the first failure shows a toast. The order is: a subject, a
        // start not after the end, then, with notice on, an accepted phone and a notice time not
        // after the start.
        if ("".equals(subject)) {
            EpointToast.showShort(getContext(), "请输入主题!");
        } else if (timeLag1 > 0) {
            EpointToast.showShort(getContext(), "开始时间不能晚于结束时间!");
        } else if ("1".equals(scheduleModel.IFNotice) && "".equals(mobile)) {
            // An empty formatted phone gets one of two messages. Blank input asks for a number,
            // and anything else is reported as a bad format.
            if (TextUtils.isEmpty(etNoticeMobile.getText().toString().trim())) {
                EpointToast.showShort(getContext(), "请输入号码!");
            } else {
                EpointToast.showShort(getContext(), "号码格式不正确!");
            }
        } else if ("1".equals(scheduleModel.IFNotice) && !"".equals(mobile) && timeLag2 > 0) {
            EpointToast.showShort(getContext(), "提醒时间不能晚于开始时间!");
        } else {
            // The model is changed only when every check passes, so a rejected save leaves these
            // fields as they were. With notice off, the phone and the notice time are still copied
            // without being checked.
            scheduleModel.FromDateTime = fromDateTime;
            scheduleModel.ToDateTime = toDateTime;
            scheduleModel.SendTime = sendTime;
            scheduleModel.Subject = subject;
            scheduleModel.Location = location;
            scheduleModel.ActivityDescription = content;
            scheduleModel.TXMobile = mobile;
            addOrUpdateScheduleTask();
        }
    }

    @Override
    public void refresh(int taskId, Object obj) {
        // Pairs with showLoading in addOrUpdateScheduleTask. The result is cast to JsonObject, and
        // FrmTaskDealFlow decides whether deal runs.
        hideLoading();
        new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
            @Override
            public void deal() {
                switch (taskId) {
                    case ScheduleAddTask_ID:
                        // Returns RESULT_OK to the caller and closes the screen, only for the save
                        // task.
                        setResult(RESULT_OK);
                        MOAScheduleEditActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        }, null, null, null).dealFlow();
    }

    /** 添加事件 */
    private void addOrUpdateScheduleTask() {
        showLoading();
        // The task is handed the shared scheduleModel instance itself, filled in by onNBRight just
        // before.
        MOAScheduleAddOrUpdateTask addTask = new MOAScheduleAddOrUpdateTask(ScheduleAddTask_ID, this);
        addTask.scheduleModel = scheduleModel;
        addTask.start();
    }

    /** 更新重要程度图片 */
    private void updateImportanceBg() {
        // Exactly one button is coloured for a known code. Any other code leaves all three
        // backgrounds untouched.
        if ("1".equals(scheduleModel.Importance)) {
            tvImportance_low.setBackgroundResource(R.drawable.moa_schedule_green);
            tvImportance_middle.setBackgroundResource(R.drawable.moa_schedule_grey);
            tvImportance_high.setBackgroundResource(R.drawable.moa_schedule_grey);
        } else if ("0".equals(scheduleModel.Importance)) {
            tvImportance_low.setBackgroundResource(R.drawable.moa_schedule_grey);
            tvImportance_middle.setBackgroundResource(R.drawable.moa_schedule_blue);
            tvImportance_high.setBackgroundResource(R.drawable.moa_schedule_grey);
        } else if ("2".equals(scheduleModel.Importance)) {
            tvImportance_low.setBackgroundResource(R.drawable.moa_schedule_grey);
            tvImportance_middle.setBackgroundResource(R.drawable.moa_schedule_grey);
            tvImportance_high.setBackgroundResource(R.drawable.moa_schedule_red);
        }
    }

    /** 更新公开状态图片 */
    private void updatePublicStatus() {
        if ("0".equals(scheduleModel.AllowTo)) {
            tv_private.setBackgroundResource(R.drawable.moa_schedule_green);
            tv_protect.setBackgroundResource(R.drawable.moa_schedule_grey);
            tv_public.setBackgroundResource(R.drawable.moa_schedule_grey);
            ll1.setVisibility(View.GONE);
        } else if ("1".equals(scheduleModel.AllowTo)) {
            tv_private.setBackgroundResource(R.drawable.moa_schedule_grey);
            tv_protect.setBackgroundResource(R.drawable.moa_schedule_blue);
            tv_public.setBackgroundResource(R.drawable.moa_schedule_grey);
            ll1.setVisibility(View.GONE);
        } else if ("2".equals(scheduleModel.AllowTo)) {
            tv_private.setBackgroundResource(R.drawable.moa_schedule_grey);
            tv_protect.setBackgroundResource(R.drawable.moa_schedule_grey);
            tv_public.setBackgroundResource(R.drawable.moa_schedule_red);
            // Only public reveals the share row. It then rebuilds the receiver view from the
            // model's semicolon-joined strings.
            ll1.setVisibility(View.VISIBLE);
            if (scheduleModel != null && !scheduleModel.shareuserguid.equals("")) {
                Log.d("scheduleModel.", scheduleModel.shareuserguid);
                if (!scheduleModel.shareuserguid.equals("")) {
                    // Splits the joined strings back into lists. Names and guids are paired by
                    // position, and each guid's OU is looked up through contactAction.
                    ArrayList<String> names = StringSplit.StringSplit(scheduleModel.sharedisplayname);
                    ArrayList<String> guids = StringSplit.StringSplit(scheduleModel.shareuserguid);
                    ArrayList<String> dpList = new ArrayList<String>();
                    for (int i = 0; i < guids.size(); i++) {
                        dpList.add(contactAction.getUserOuGuidByGuid(guids.get(i)));
                    }
                    etReceiver.setUsers(names, guids, dpList);
                }
            }
        }
    }

    /**
     * 选择共享人结果通过
     */
    @Override
    public void checkedCallBack(String tag, ArrayList<MOAUserModel> userList, HashMap<String, Object> mCheckObject) {
        // Builds parallel name, guid and OU lists from the chosen users, one entry each in chooser
        // order.
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> guids = new ArrayList<String>();
        ArrayList<String> dpList = new ArrayList<String>();
        for (MOAUserModel model : userList) {
            guids.add(model.UserGuid);
            names.add(model.DisplayName);
            dpList.add(model.OUGuid);
        }
        // Re-joins the chosen guids and names with a trailing ";". For example, guids A and B give
        // "A;B;", and an empty choice gives "".
        scheduleModel.shareuserguid = "";
        scheduleModel.sharedisplayname = "";
        for (int i = 0; i < guids.size(); i++) {
            scheduleModel.sharedisplayname += names.get(i) + ";";
            if (scheduleModel.shareuserguid.equals("")) {
                scheduleModel.shareuserguid = guids.get(i) + ";";
            } else {
                scheduleModel.shareuserguid = scheduleModel.shareuserguid + guids.get(i) + ";";
            }
        }
        // The model's share strings are rebuilt for any tag. The selection map and the receiver
        // view are updated only for this screen's tag.
        if (ScheduleTag.equals(tag)) {
            receiverObject.clear();
            receiverObject.putAll(mCheckObject);
            etReceiver.setUsers(names, guids, dpList);
        }
    }

    /**
     * 共享人员选择的删除
     */
    @Override
    public void removeUser(EpointEditTextView editTextView) {
        // Only a removal from the receiver view resets receiverObject. The map is cleared, then
        // refilled from what refreshChooseObject returns for the view.
        if (editTextView == etReceiver) {
            receiverObject.clear();
            // 删除后改变receiverObject
            receiverObject.putAll(MOAEmailAction.refreshChooseObject(editTextView, receiverObject));
        }
        // Rebuilds the model's share strings from the users left in the view, in the same
        // ';'-terminated form as checkedCallBack. Names and guids are read at the same index from
        // the view's two lists.
        scheduleModel.shareuserguid = "";
        scheduleModel.sharedisplayname = "";
        for (int i = 0; i < editTextView.getGuidList().size(); i++) {
            scheduleModel.sharedisplayname += editTextView.getNameList().get(i) + ";";
            if (scheduleModel.shareuserguid.equals("")) {
                scheduleModel.shareuserguid = editTextView.getGuidList().get(i) + ";";
            } else {
                scheduleModel.shareuserguid = scheduleModel.shareuserguid + editTextView.getGuidList().get(i) + ";";
            }
        }
        // Passes the view's own lists back to setUsers so it redraws with the remaining users.
        editTextView.setUsers(editTextView.getNameList(), editTextView.getGuidList(), editTextView.getDpList());
    }
}
