/*
 * Shows one mail in detail and lets the user collect it, reply, forward, add feedback, add
 * receivers or switch its task state. Loading runs as a chain of background tasks whose results
 * all return through refresh, switched on the task ID. For inbox mail the chain is collect check,
 * then detail, then feedback. Sent mail starts at the detail step. Each step's success handler
 * starts the next step. detailInfo is filled by the detail step and is read by the menu, collect,
 * attach and convert paths. Those paths stay inert or fail until it is set.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.action.MOAEmailAction;
import com.quaralia.mobileoa.model.MOAEmailAttachModel;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.mobileoa.model.MOAEmailFeedBackModel;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.quaralia.mobileoa.model.MOAOUModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.task.MOACollectChecTask;
import com.quaralia.mobileoa.task.MOACollectDeleteTask;
import com.quaralia.mobileoa.task.MOAEmailAddReceiverTask;
import com.quaralia.mobileoa.task.MOAEmailConvertTask;
import com.quaralia.mobileoa.task.MOAEmailGetDetailTask;
import com.quaralia.mobileoa.task.MOAEmailGetFeedBackTask;
import com.quaralia.taicang.actys.QD_ChoosePersonActivity;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邮件详情
 */
public class MOAMailDetailActivity extends MOABaseActivity implements BaseTask.BaseTaskCallBack, ActionSheet.MenuItemClickListener,QD_ChoosePersonActivity.CheckCallBack{
    /** 邮件详情 标题 */
    @InjectView(R.id.mail_detail_MailTitle)
    TextView tvTitle;
    /** 发送人 */
    @InjectView(R.id.mail_detail_sendPersons)
    TextView tvSenderName;
    /** 秘送人Ln */
    @InjectView(R.id.mail_detaul_ll_misong)
    LinearLayout llSC;
    /** 接收人 */
    @InjectView(R.id.mail_detail_receivePersons)
    TextView tvReceiverName;
    /** 抄送人 */
    @InjectView(R.id.mail_detail_chaosongPersons)
    TextView tvCcName;
    /** 抄送人Ln */
    @InjectView(R.id.mail_detail_llCC)
    LinearLayout llCC;
    /** 秘送人 */
    @InjectView(R.id.mail_detail_misongPersons)
    TextView tvScName;
    /** 发送时间 */
    @InjectView(R.id.mail_detail_mailtime)
    TextView tvTime;
    /** 隐藏详情布局 */
    @InjectView(R.id.mail_detail_top_hidden)
    LinearLayout llTopHidden;
    /** 附件提示 */
    @InjectView(R.id.tvTips)
    TextView tvAttachTips;
    /**
     * Attachment button; its image turns grey when the loaded detail has no attachment list.
     */
    @InjectView(R.id.ivLeft)
    ImageView ivAttach;
    /**
     * Collect button. Its tag holds the drawable ID last set by changeCollectState, and
     * onClickIvCollect reads that tag to choose between removing and adding.
     */
    @InjectView(R.id.ivMiddle)
    ImageView ivCollect;
    /** 隐藏信息 */
    @InjectView(R.id.mail_detail_btnHiddenInfo)
    TextView btnHiddenInfo;
    /**
     * Renders the mail body and the feedback list as one HTML page built from contentHtml.
     */
    @InjectView(R.id.mail_detail_webview)
    WebView wvDetail;
    /**
     * Used while adding receivers to tell a person GUID from an organisation GUID and to expand an
     * organisation into its people.
     */
    MOAContactAction action;//通过 ACtion 获取通信录人员和组织单位

    /**
     * Read from the MAILGUID intent extra in initData; every task this screen starts is keyed by
     * it.
     */
    private String mailGuid;
    /**
     * These IDs are passed into each task's constructor and come back as taskId in refresh, so
     * each one must stay distinct.
     */
    private final int GetEmailDetailTask_ID = 1;// 获取邮件详细信息 Task
    private final int GetEmailFeedBackTask_ID = 2;// 获取邮件反馈列表 Task
    private final int GetHasCollectTask_ID = 3;// 获取是否已收藏 Task
    private final int DeleteCollectTask_ID = 4;// 删除收藏 Task
    private final int ConvertTask_ID = 5;// 转为待办 Task
    private final int EndTask_ID = 6;// 结束待办 Task
    private final int AddReceiverTask_ID = 9;//添加收件人
    /**
     * Request codes for startActivityForResult; onActivityResult matches on them together with
     * RESULT_OK.
     */
    private final int AddFavRequestCode = 7;// 收藏


    private final int FeedBackRequestCode = 8;// 反馈
    /**
     * 是否为收到的邮件
     */
    private boolean isReceiveMail = true;
    /**
     * Null until the detail task succeeds.
     */
    private MOAEmailDetailModel detailInfo;// 详细信息实体类
    /**
     * Rebuilt on each feedback load; a null result renders an empty feedback section.
     */
    private List<MOAEmailFeedBackModel> feedBackList;// 反馈列表

    /**
     * Sent to the person chooser and checked in checkedCallBack, so that only this screen's
     * selection adds receivers.
     */
    private final String AddReceiverTag = "AddReceiverTag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the theme before the layout is inflated, presumably so the ActionSheet picks up its
        // style.
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        setLayout(R.layout.moa_emaildetail_layout);
        action=new MOAContactAction(this);
        initView();

        // The progress is hidden only when the feedback step or a collect delete succeeds, not
        // when the detail step returns.
        showProgress();
        initData();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        getNbBar().setNBTitle("\u90ae\u4ef6\u8be6\u60c5");
        // 邮件正文与反馈是他人写的 html，不执行其中的 js
        wvDetail.getSettings().setJavaScriptEnabled(false);
        // 邮件详情 设置 Cache模式
        wvDetail.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // A missing extra leaves mailGuid null, and that null is passed on to every task.
        mailGuid = getIntent().getStringExtra("MAILGUID");
        String boxType = getIntent().getStringExtra("boxType");
        // Sent mail skips the collect check and goes straight to detail. Any other or missing
        // boxType starts with the collect check, whose result in refresh always goes on to the
        // detail load.
        if ("100001".equals(boxType)) {//已发送箱
            isReceiveMail = false;
            ivCollect.setVisibility(View.INVISIBLE);//已发送邮件无法 进行收藏
            getDetailData();
        } else {
            getHasCollectData();
        }
    }

    /**
     * 获取是否已收藏
     */
    private void getHasCollectData() {
        // Result handled in refresh; every outcome of it then calls getDetailData.
        MOACollectChecTask task = new MOACollectChecTask(GetHasCollectTask_ID, this);
        task.relationGuid = mailGuid;
        task.start();
    }

    /**
     * 请求web端获取 邮件详情
     */
    private void getDetailData() {
        // On success refresh fills the header views and then calls getFeedBackData.
        MOAEmailGetDetailTask task = new MOAEmailGetDetailTask(GetEmailDetailTask_ID, this);
        task.mailGuid = mailGuid;
        task.start();
    }

    /**
     * 获取邮件反馈信息
     */
    private void getFeedBackData() {
        // Called after detail loads, after a task state change and after a feedback is returned,
        // so each of these redraws the web view.
        MOAEmailGetFeedBackTask task = new MOAEmailGetFeedBackTask(GetEmailFeedBackTask_ID, this);
        task.mailGuid = mailGuid;
        task.start();
    }

    /**
     * 邮件任务转待办 或者结束待办
     *
     * @param taskFlag 任务 ID：转为待办 或 结束待办
     */
    private void convertTask(int taskFlag) {
        // taskFlag is either ConvertTask_ID or EndTask_ID; the same value comes back in refresh to
        // choose which state to record.
        MOAEmailConvertTask task = new MOAEmailConvertTask(taskFlag, this);
        task.mailGuid = mailGuid;
        // Reads detailInfo, so this must only run after the detail load has succeeded.
        task.needTaskMonitor = detailInfo.NeedTaskMonitor;
        task.start();
    }

    /**
     *添加收件人
     */
    private void addReceiverTask(String userguidList) {
        // userguidList is the semicolon-joined GUID string built in checkedCallBack. On success
        // the detail is reloaded.
        MOAEmailAddReceiverTask task=new MOAEmailAddReceiverTask(AddReceiverTask_ID,this);
        task.mailGuid = mailGuid;
        task.userList = userguidList;
        task.start();
    }
    /**
     * 隐藏邮件详情Btn 被点击
     */
    @OnClick(R.id.mail_detail_btnHiddenInfo)
    public void onClickHiddenInfoBtn() {
        // Toggles the extra header block and swaps the button text to match the new state.
        if (llTopHidden.getVisibility() == View.GONE) {
            llTopHidden.setVisibility(View.VISIBLE);
            btnHiddenInfo.setText("\u9690\u85cf\u8be6\u60c5");
        } else {
            llTopHidden.setVisibility(View.GONE);
            btnHiddenInfo.setText("\u663e\u793a\u8be6\u60c5");
        }
    }

    /**
     * 收藏按钮 点击事件
     */
    @OnClick(R.id.ivMiddle)
    public void onClickIvCollect() {
        // The tag holds an Integer drawable ID, so it is compared as a string against the ID plus
        // "". The unable drawable matches neither branch, so a click then does nothing.
        if (ivCollect.getTag().toString().equals(R.drawable.moa_email_collected_btn + "")) {
            DialogUtil.showDialog(getContext(), "\u53d6\u6d88\u6536\u85cf", "\u786e\u5b9a\u53d6\u6d88\u6536\u85cf?", true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MOACollectDeleteTask task = new MOACollectDeleteTask(DeleteCollectTask_ID, MOAMailDetailActivity.this);
                    task.relationGuid = mailGuid;
                    task.start();
                }
            }, null);
        } else if (ivCollect.getTag().toString().equals(R.drawable.moa_email_collect_btn + "")) {
            // Not collected yet: hands the subject and mail GUID to the collection screen. Success
            // comes back through onActivityResult with AddFavRequestCode.
            MOAFavMoedl fav = new MOAFavMoedl();
            fav.FavName = detailInfo.Subject;
            fav.FavType = "1";
            fav.RelationGuid = mailGuid;
            addFav(fav);
        }
    }

    /**
     * Launches the collection screen with flag "2". A RESULT_OK return marks the mail collected.
     */
    public void addFav(MOAFavMoedl fav) {
        Intent intent = new Intent(this, MOACollectionActivity.class);
        intent.putExtra("fileinfo", fav);
        intent.putExtra("flag", "2");
        startActivityForResult(intent, AddFavRequestCode);
    }

    /**
     * 附件Btn 被点击
     */
    @OnClick(R.id.ivLeft)
    public void onClickAttachBtn() {
        // Acts only when at least one attachment exists; a null or empty list ignores the click.
        if (detailInfo != null && detailInfo.attachList != null && detailInfo.attachList.size() > 0) {
            // Each attachment becomes a string map with the keys the attachment list screen reads.
            // The ArrayList is cast to Serializable so it can travel as one extra.
            List<HashMap<String, String>> attachs = new ArrayList<>();
            for (MOAEmailAttachModel model : detailInfo.attachList) {
                HashMap<String, String> map = new HashMap<>();
                map.put("AttachFileName", model.ATTACHFILENAME);
                map.put("AttachDownLoadUrl", model.DownLoadUrl);
                map.put("IsBigFile", model.isBigFile);
                map.put("AttachFileSize", model.AttachLength);
                attachs.add(map);
            }
            Intent intent = new Intent(getActivity(), MOAAttachListActivity.class);
            intent.putExtra("attachList", (Serializable) attachs);
            intent.putExtra("type", "MAIL");
            startActivity(intent);
        }
    }

    /**
     * 更多Btn被点击
     */
    @OnClick(R.id.btnMore)
    public void onClickMoreBtn() {
        // The menu and its handlers read detailInfo, so nothing opens before the detail load
        // succeeds.
        if (detailInfo == null) {// 详情未加载
            return;
        }
        if ("1".equals(detailInfo.NeedTaskMonitor)) {
        } else if ("2".equals(detailInfo.NeedTaskMonitor)) {

        }

        ActionSheet menuView = new ActionSheet(getActivity());
        menuView.setCancelButtonTitle("\u53d6\u6d88");// before add items
        // Sent mail gets the same items without the first one. onItemClick shifts positions to
        // make up for this, so the order here must match the cases there.
        if (isReceiveMail) {// 已收邮件 要显示 “ 回复 ”
            menuView.addItems("\u56de\u590d", "\u8f6c\u53d1", "\u53cd\u9988","\u6dfb\u52a0\u6536\u4ef6\u4eba");
        } else {
            menuView.addItems( "\u8f6c\u53d1", "\u53cd\u9988","\u6dfb\u52a0\u6536\u4ef6\u4eba");
        }
        menuView.setItemClickListener(this);
        menuView.setCancelableOnTouchMenuOutside(true);
        menuView.showMenu();
    }

    @Override
    public void onItemClick(int itemPosition) {
        // Maps sent-mail positions onto the inbox layout. For example, tapping the first sent-mail
        // item (position 0) becomes 1 and runs the forward case.
        if (!isReceiveMail)
            itemPosition++;
        // Reply and forward open the same editor, told apart only by the viewtitle extra, and both
        // pass the full detailInfo.
        switch (itemPosition) {
            case 0:// 回复
                Intent replyIntent = new Intent(getContext(), MOAMailEditActivity.class);
                replyIntent.putExtra("viewtitle", "\u56de\u590d");
                replyIntent.putExtra("detailInfo", detailInfo);
                startActivity(replyIntent);
                break;
            case 1:// 转发

                Intent forwardIntent = new Intent(getContext(), MOAMailEditActivity.class);
                forwardIntent.putExtra("viewtitle", "\u8f6c\u53d1");
                forwardIntent.putExtra("detailInfo", detailInfo);
                startActivity(forwardIntent);
                break;
            case 2:// 反馈
                // 转向反馈页面
                Intent intent = new Intent(getContext(), MOAFeedBackActivity.class);
                intent.putExtra("guid", mailGuid);
                intent.putExtra("showNotice", true);// 显示通知选择
                intent.putExtra("fromClassName", getActivity().getClass().getName());
                startActivityForResult(intent, FeedBackRequestCode);
                break;
            case 3://添加收件人
                // The chooser answers through checkedCallBack with AddReceiverTag.
                MOAEmailAction.goChoosePersonActivity1(getActivity(),AddReceiverTag, null, this);
                break;
            case 4:// 待办
                // A task mail ("1") is ended; any other state is converted into a task mail.
                convertTask("1".equals(detailInfo.NeedTaskMonitor) ? EndTask_ID : ConvertTask_ID);
                break;
        }
    }

    @Override
    public void refresh(final int taskId, final Object obj) {
        // The collect check has all four outcome handlers because any failure must still load the
        // detail. A failed check passes "" and greys out the collect button.
        if (taskId == GetHasCollectTask_ID) {
            FrmTaskDealFlow flow = new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {

                    // The detail load is started before the collect flag is parsed, so a malformed
                    // response still shows the mail.
                    getDetailData();
                    String hasCollect = "";
                    try {
                        // Reads UserArea.HasCollect; a missing field or wrong type is caught and
                        // leaves "", which disables collecting.
                        hasCollect = ((JsonObject) ((JsonObject) obj).get("UserArea")).get("HasCollect").getAsString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    changeCollectState(hasCollect);
                }
            }, new FrmTaskDealFlow.BusinessErrorOperation() {
                @Override
                public void deal(String message) {
                    getDetailData();
                    changeCollectState("");

                }
            }, new FrmTaskDealFlow.NetErrorOperation() {

                @Override
                public void deal() {
                    getDetailData();
                    changeCollectState("");
                }
            }, new FrmTaskDealFlow.ServerErrorOperation() {

                @Override
                public void deal() {
                    getDetailData();
                    changeCollectState("");
                }
            });
            flow.dealFlow();
        } else {
            // Every other task only has a business-success handler; the error handlers are passed
            // as null.
            FrmTaskDealFlow flow = new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
                @Override
                public void deal() {
                    switch (taskId) {
                        case GetEmailDetailTask_ID:
                            // When parsing returns null, no views are filled and the feedback step
                            // is not started, so the chain stops here.
                            detailInfo = MOAEmailAction.getEmailDetailInfo(obj);
                            if (detailInfo != null) {
                                tvTitle.setText(detailInfo.Subject);
                                tvSenderName.setText(detailInfo.FROMDISPNAME);
                                tvReceiverName.setText(detailInfo.ToUserDispNameList);
                                tvTime.setText(detailInfo.SENDTIME);
                                // The CC row is hidden when the list is empty; otherwise it shows
                                // the names.
                                if (TextUtils.isEmpty(detailInfo.ChaoSongUserDispNameList)) {
                                    llCC.setVisibility(View.GONE);
                                } else {
                                    tvCcName.setText(detailInfo.ChaoSongUserDispNameList);
                                }
                                // The secret row is shown only when boxType is not "100000" and
                                // the list is not empty; otherwise it is hidden.
                                if (!"100000".equals(getIntent().getStringExtra("boxType")) && !TextUtils.isEmpty(detailInfo.SecretUserDispNameList)) {
                                    tvScName.setText(detailInfo.SecretUserDispNameList);
                                } else {
                                    llSC.setVisibility(View.GONE);
                                }

                                // A null list hides the count and greys the icon. An empty list
                                // still shows a count of 0.
                                if (detailInfo.attachList == null) {
                                    tvAttachTips.setVisibility(View.GONE);
                                    ivAttach.setImageResource(R.drawable.img_attach_grey);
                                } else {
                                    tvAttachTips.setVisibility(View.VISIBLE);
                                    tvAttachTips.setText(detailInfo.attachList.size() + "");
                                }
                                // Feedback is fetched only after the detail has loaded, because
                                // its step needs detailInfo.MailContent.
                                getFeedBackData();
                            }
                            break;
                        case GetEmailFeedBackTask_ID:
                            // Last step of the load chain, so the progress from onCreate ends
                            // here.
                            hideProgress();
                            String feedBackHtml = "";
                            feedBackList = MOAEmailAction.getEmailFeedBackList(obj);

                            if (feedBackList != null) {
                                for (MOAEmailFeedBackModel feedBackModel : feedBackList) {
                                    // Feedback content is inserted as raw HTML, so only its
                                    // paragraphs are retagged. Photo URL, name and time go through
                                    // htmlText, and the department slot is always "".
                                    feedBackModel.Content = feedBackModel.Content.replaceAll("<p>",
                                            "<p class=\"reply-con\">");
                                    // 头像加载异常时 用默认头像代替
                                    feedBackHtml += String.format(feedBackItemHtml,
                                            htmlText(MOACommonAction.getRealPhotoUrl(feedBackModel.UserGuid)),
                                            htmlText(feedBackModel.DISPNAME), "", feedBackModel.Content,
                                            htmlText(feedBackModel.BackTime));
                                }
                            }
                            // Newlines in both the mail body and the feedback become line breaks.
                            // The mail body is changed in place on detailInfo, so later reply or
                            // forward screens get the converted text.
                            feedBackHtml = feedBackHtml.replace("\n", "<br>");
                            detailInfo.MailContent = detailInfo.MailContent.replace("\n", "<br>");
                            // The first %s takes the body and the second the feedback. With a null
                            // base URL, the asset CSS and the fallback avatar are still linked by
                            // their absolute asset paths.
                            wvDetail.loadDataWithBaseURL(null, String.format(contentHtml, detailInfo.MailContent, feedBackHtml),
                                    "text/html", "utf-8", null);
                            break;
                        case DeleteCollectTask_ID:
                            // Hides the progress and resets the button so the next click offers
                            // adding again.
                            hideProgress();
                            changeCollectState("0");
                            EpointToast.showShort(getContext(), "\u5df2\u53d6\u6d88\u6536\u85cf\uff01");
                            break;
                        case ConvertTask_ID:
                            // 1为任务邮件
                            detailInfo.NeedTaskMonitor = "1";
                            getFeedBackData();
                            EpointToast.showShort(getContext(), "\u5df2\u8f6c\u4e3a\u4efb\u52a1\u90ae\u4ef6\uff01");
                            break;
                        case EndTask_ID: // 2为任务邮件结束
                            detailInfo.NeedTaskMonitor = "2";
                            getFeedBackData();
                            EpointToast.showShort(getContext(), "\u5df2\u7ed3\u675f\u4efb\u52a1\u90ae\u4ef6\uff01");
                            break;
                        case AddReceiverTask_ID://添加收件人
                            // Reloads the detail so the receiver list shows the added people; that
                            // reload goes on to the feedback step too.
                            getDetailData();
                            EpointToast.showShort(getContext(), "\u6dfb\u52a0\u6536\u4ef6\u4eba\u6210\u529f\uff01");
                            break;
                    }
                }
            }, null, null, null);
            flow.dealFlow();
        }
    }

    /**
     * 纯文本转为 Html 文本
     */
    private static String htmlText(String text) {
        // Entity-encodes plain text for the HTML template; null becomes "".
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /**
     * 改变收藏状态
     *
     * @param hasCollect 是否已收藏 1是 0否 ""不支持
     */
    private void changeCollectState(String hasCollect) {
        // "1" means collected and "0" means not collected. Any other value, including "", disables
        // the button. The tag is stored alongside the image for onClickIvCollect to read.
        if ("1".equals(hasCollect)) {// 此处是收藏
            ivCollect.setImageResource(R.drawable.moa_email_collected_btn);
            ivCollect.setTag(R.drawable.moa_email_collected_btn);
        } else if ("0".equals(hasCollect)) {
            ivCollect.setImageResource(R.drawable.moa_email_collect_btn);
            ivCollect.setTag(R.drawable.moa_email_collect_btn);
        } else {
            ivCollect.setImageResource(R.drawable.moa_email_collect_btn_unable);
            ivCollect.setTag(R.drawable.moa_email_collect_btn_unable);
        }
    }

    // 添加Html 模板
    private String contentHtml = "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta charset=\"UTF-8\">"+
    "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge\">"+
    "<meta name=\"renderer\" content=\"webkit\">"+
    "<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\" name=\"viewport\" />"+
    "<title>\u90ae\u4ef6\u8be6\u60c5</title>"+
    "<link rel=\"stylesheet\" href=\"file:///android_asset/css/common.css\">"+
    "<link rel=\"stylesheet\" href=\"file:///android_asset/css/mail.css\">"+
    "<script type=\"text/javascript\" charset=\"utf-8\">function nofind(){var img=event.srcElement;img.src=\"file:///android_asset/reply-heads.jpg\";"+
    "img.onerror=null;}</script>"+
    "</head>"+
    "<body>"+
    "<div class=\"mail-detail\" style=\"font-size:16px;height:auto;margin:10px;\">"+
    "%s</div><p>&nbsp</p><div class=\"reply\">%s</div>"+
    "</body></html>";

    /**
     * Five %s slots in order: avatar URL, name, department, content and time. When the avatar
     * fails to load, onerror calls the template's nofind, which swaps in the bundled default
     * image.
     */
    private String feedBackItemHtml = "<section class=\"reply-block\"><img src=\"%s\" onerror=\"nofind();\" " +
            "alt=\"\" class=\"reply-heads\"><h5 class=\"reply-name\">%s</h5><p class=\"reply-dep\">%s</p>" +
            "<p class=\"reply-con\">%s</p><i class=\"reply-time\">%s</i></section>";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned feedback reloads the list so the page shows it. A cancelled result changes
        // nothing.
        if (requestCode == FeedBackRequestCode && resultCode == Activity.RESULT_OK) {
            getFeedBackData();
            EpointToast.showShort(getContext(), "\u53cd\u9988\u6210\u529f\uff01");
        }else if(requestCode == AddFavRequestCode && resultCode == Activity.RESULT_OK){
            // Success from the collection screen marks the mail collected locally without asking
            // the server again.
            changeCollectState("1");
            EpointToast.showShort(getContext(), "\u6536\u85cf\u6210\u529f\uff01");

        }
    }

    @Override
    public void checkedCallBack(String tag, ArrayList<MOAUserModel> userList, ArrayList<MOAOUModel> ouList, HashMap<String, Object> checkObject) {
        // GUIDs of chosen people and chosen organisations go into one list; the two kinds are told
        // apart below.
        if(tag.equals(AddReceiverTag)){//添加收件人
            ArrayList<String> names=new ArrayList<>();
            ArrayList<String> Guids=new ArrayList<>();
            ArrayList<String> dpList=new ArrayList<>();
            for(MOAUserModel model:userList){
                Guids.add(model.UserGuid);
                names.add(model.DisplayName);
                dpList.add(model.OUGuid);
            }
            for(MOAOUModel model:ouList){
                Guids.add(model.OUGuid);
                names.add(model.OUName);
                dpList.add(model.OUGuid);
            }
            // Builds a semicolon-terminated string. For example, users a and b give "a;b;". When
            // nothing is chosen the string stays "" and no task starts.
            String guids="";
            if (Guids!=null&&Guids.size()>0){
                List<String> userGuids=new ArrayList<>();
                for (String string:Guids) {
                  // A GUID with an empty organisation name is taken as a person. Any other GUID is
                  // expanded into all the people under that organisation.
                  if (action.getOuNameByOuGuid(string).equals("")){//是人员
                      userGuids.add(string);
                  }else{//是组织单位   可以查询出所有的   人员列表
                      userGuids.addAll(GetUsers(string));
                  }
                }
                for(String string:userGuids){
                    guids+=string+";";
                }
            }
            if(!"".equals(guids))
                addReceiverTask(guids);
        }
    }
    /**
     * 递归 查询人员guid
     */
    public List<String> GetUsers(String  ouguid){
        List<String> guids=new ArrayList<>();
        guids.addAll(action.getAllUsersByOUguid(ouguid));
        // Recurses into each child organisation, so the result holds the people of the whole
        // subtree. A person found through more than one path is added each time.
        List<String> ouguids=action.getAllouguidsByOUguid(ouguid);
        if (ouguids.size()>0){
            for (int i=0;i<ouguids.size();i++){
                guids.addAll(GetUsers(ouguids.get(i)));
            }
        }
        return  guids;
    }
}
