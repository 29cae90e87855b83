/*
 * Sends, reads and handles mails end to end: wangwu writes to zhangsan with a unit in CC and an
 * attachment, then zhangsan logs in and opens the mail's detail screen. Receivers are picked in
 * QD_ChoosePersonActivity through PickerTest, files go in through the upload screen, and each
 * started screen is built from the intent the app queued, with its result handed back by
 * receiveResult as an activity result would be. Checks read the server's mails, attaches and
 * favourites, the detail's text views and the html loaded into its web view.
 */
package com.quaralia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.actys.MOAAttachListActivity;
import com.quaralia.mobileoa.actys.MOAAttachUploadActivity;
import com.quaralia.mobileoa.actys.MOACollectionActivity;
import com.quaralia.mobileoa.actys.MOAFeedBackActivity;
import com.quaralia.mobileoa.actys.MOAMailDetailActivity;
import com.quaralia.mobileoa.actys.MOAMailEditActivity;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.taicang.actys.QD_ChoosePersonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class MailTest extends AppTest {

    /**
     * Typing the keyword filters the picker, then the named row is clicked and the nav bar's right
     * text confirms the choice.
     */
    static void pickBySearch(QD_ChoosePersonActivity picker, String keyWord, String name) {
        ((EditText) picker.findViewById(R.id.frm_search_edit)).setText(keyWord);
        PickerTest.click(picker, name);
        picker.getNbBar().nbRightText.performClick();
    }

    /** Adds a file through the attachment screen and the system file picker. */
    static void attach(MOAMailEditActivity mail, String content) throws Exception {
        // A temp file with the given UTF-8 content is what the file picker answers with below.
        File file = File.createTempFile("minutes", ".txt");
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        PickerTest.tap(mail, R.id.rlAddAttach);
        // The upload intent is only peeked, because startedActivity takes it off the queue and the
        // same intent is needed later to hand the result back to the editor.
        Intent uploadIntent = shadowOf(mail).peekNextStartedActivity();
        // The upload screen's first content row starts the system picker with ACTION_GET_CONTENT.
        MOAAttachUploadActivity upload = startedActivity(mail, MOAAttachUploadActivity.class);
        ((ViewGroup) ((ViewGroup) upload.findViewById(R.id.baseContent)).getChildAt(0)).getChildAt(0).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answering with the temp file's uri is how the user's choice of that file is made.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        upload.getNbBar().nbRightText.performClick();
        // The upload screen's result code and intent go back to the editor, which then counts the
        // attachment.
        shadowOf(mail).receiveResult(uploadIntent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
    }

    static void send(MOAMailEditActivity mail, String subject) {
        ((EditText) mail.findViewById(R.id.etSubject)).setText(subject);
        ((EditText) mail.findViewById(R.id.etContent)).setText("请准时参加");
        mail.getNbBar().nbRightText.performClick();
        // Sending runs in the background, and the editor finishes once the server has taken the
        // mail.
        waitFor(mail::isFinishing);
        assertEquals("邮件发送成功!", ShadowToast.getTextOfLatestToast());
    }

    /** wangwu mails 张三, with the unit 教师发展中心 in CC and one attachment; then 张三 logs in. */
    private JsonObject sendMailToZhangsan() throws Exception {
        loginToMain("wangwu", "333333");
        MOAMailEditActivity mail = PickerTest.mailEdit();
        pickBySearch(PickerTest.openPicker(mail, R.id.etReceiver), "zs", "张三");
        QD_ChoosePersonActivity cc = PickerTest.openPicker(mail, R.id.etCC);
        // Menu 1 and two clicks choose the unit 教师发展中心 under 太仓市教育局 as CC.
        PickerTest.menu(cc, 1);
        PickerTest.click(cc, "太仓市教育局");
        PickerTest.click(cc, "教师发展中心");
        cc.getNbBar().nbRightText.performClick();
        attach(mail, "纪要");
        // tvAddAttachTips shows the number of attachments, here one.
        assertEquals("1", ((TextView) mail.findViewById(R.id.tvAddAttachTips)).getText().toString());
        send(mail, "周例会");
        // Clearing MOAConfigKeys_IsLogin makes the next login go through the login screen as
        // zhangsan instead of reusing wangwu's stored login.
        FrmDBService.setConfigValue("MOAConfigKeys_IsLogin", "");
        loginToMain("zhangsan", "111111");
        // The server holds only this one mail, so the first value is it.
        return server.mails.values().iterator().next();
    }

    static MOAMailDetailActivity openDetail(String mailGuid) {
        Intent intent = new Intent().putExtra("MAILGUID", mailGuid).putExtra("boxType", "100000");
        MOAMailDetailActivity detail = Robolectric.buildActivity(MOAMailDetailActivity.class, intent).setup().get();
        // The detail loads in the background; it counts as loaded once its web view has been given
        // html.
        waitFor(() -> page(detail) != null);
        return detail;
    }

    static String page(MOAMailDetailActivity detail) {
        WebView web = (WebView) detail.findViewById(R.id.mail_detail_webview);
        // Returns the html last given to loadDataWithBaseURL, or null when nothing has been loaded
        // yet.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Picks an item of the detail's more menu: 0 reply, 1 forward, 2 feedback, 3 add receivers. */
    static void more(MOAMailDetailActivity detail, int item) {
        PickerTest.tap(detail, R.id.btnMore);
        // The more button opens a sheet dialog; the first child of its content holds the menu rows
        // in the order given above.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(item).performClick();
    }

    @Test
    public void aSentMailReachesTheReceiverWithItsCcUnitsPeopleAndItsAttachment() throws Exception {
        JsonObject sent = sendMailToZhangsan();
        assertEquals("[\"u-zhangsan\"]", sent.get("To").toString());
        // The CC unit is sent as the guid of its person, u-zhouba, not as the unit's guid.
        assertEquals("[\"u-zhouba\"]", sent.get("CC").toString());

        MOAMailDetailActivity detail = openDetail(sent.get("MailGuid").getAsString());
        assertEquals("周例会", text(detail, R.id.mail_detail_MailTitle));
        assertEquals("王五", text(detail, R.id.mail_detail_sendPersons));
        assertEquals("张三", text(detail, R.id.mail_detail_receivePersons));
        assertEquals("周八", text(detail, R.id.mail_detail_chaosongPersons));
        // tvTips shows the attachment count.
        assertEquals("1", text(detail, R.id.tvTips));
        assertTrue(page(detail).contains("请准时参加"));

        // ivLeft opens the attachment list; clicking its first row downloads the file and starts a
        // viewer whose data path holds the same text that was attached.
        PickerTest.tap(detail, R.id.ivLeft);
        MOAAttachListActivity attachList = startedActivity(detail, MOAAttachListActivity.class);
        ListView list = (ListView) ((ViewGroup) attachList.findViewById(R.id.baseContent)).getChildAt(0);
        shadowOf(list).performItemClick(0);
        waitFor(() -> shadowOf(attachList).peekNextStartedActivity() != null);
        Intent view = shadowOf(attachList).getNextStartedActivity();
        assertEquals("纪要", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void sendIsRefusedWithoutReceiverOrSubject() {
        loginToMain("zhangsan", "111111");
        // An empty editor is refused first for having no receiver.
        PickerTest.mailEdit().getNbBar().nbRightText.performClick();
        assertEquals("请选择收件人!", ShadowToast.getTextOfLatestToast());

        MOAEmailDetailModel contact = new MOAEmailDetailModel();
        contact.FROMDISPNAME = "李四";
        contact.FromUserGuid = "u-lisi";
        Intent write = new Intent().putExtra("viewtitle", "写邮件").putExtra("detailInfo", contact);
        MOAMailEditActivity mail = Robolectric.buildActivity(MOAMailEditActivity.class, write).setup().get();
        // A detailInfo carrying FromUserGuid fills that person in as the receiver, so sending now
        // fails only on the empty subject.
        assertEquals(List.of("李四"), PickerTest.chips(mail, R.id.etReceiver));
        mail.getNbBar().nbRightText.performClick();
        assertEquals("主题不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.mails.isEmpty());
    }

    @Test
    public void replyAndForwardArePrefilledAndAForwardKeepsTheAttachment() throws Exception {
        JsonObject sent = sendMailToZhangsan();
        MOAMailDetailActivity detail = openDetail(sent.get("MailGuid").getAsString());
        more(detail, 0);
        MOAMailEditActivity reply = startedActivity(detail, MOAMailEditActivity.class);
        // Reply puts 回复: before the subject and addresses the original sender.
        assertEquals("回复:周例会", text(reply, R.id.etSubject));
        assertEquals(List.of("王五"), PickerTest.chips(reply, R.id.etReceiver));

        more(detail, 1);
        MOAMailEditActivity forward = startedActivity(detail, MOAMailEditActivity.class);
        assertEquals("转发:周例会", text(forward, R.id.etSubject));
        // Forward puts 转发: before the subject and keeps the attachment, so sending it gives the
        // server a second mail and a second attachment.
        assertEquals("1", text(forward, R.id.tvAddAttachTips));
        pickBySearch(PickerTest.openPicker(forward, R.id.etReceiver), "ls", "李四");
        send(forward, "转发:周例会");
        assertEquals(2, server.mails.size());
        assertEquals(2, server.attaches.size());
    }

    @Test
    public void collectThenUncollect() throws Exception {
        MOAMailDetailActivity detail = openDetail(sendMailToZhangsan().get("MailGuid").getAsString());
        // The icon's drawable id is kept as the view's tag, which is how its state is read here.
        assertEquals(R.drawable.moa_email_collect_btn, detail.findViewById(R.id.ivMiddle).getTag());
        PickerTest.tap(detail, R.id.ivMiddle);
        Intent collectIntent = shadowOf(detail).peekNextStartedActivity();
        MOACollectionActivity collect = startedActivity(detail, MOACollectionActivity.class);
        waitFor(collect::isFinishing);
        // Only the result code is handed back, and the detail then shows the collected icon.
        shadowOf(detail).receiveResult(collectIntent, shadowOf(collect).getResultCode(), null);
        assertEquals(R.drawable.moa_email_collected_btn, detail.findViewById(R.id.ivMiddle).getTag());
        assertEquals("周例会", server.favourites.get(0).get("FavName").getAsString());

        PickerTest.tap(detail, R.id.ivMiddle);
        // Tapping the collected icon asks for confirmation, and the positive button removes the
        // favourite on the server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> Integer.valueOf(R.drawable.moa_email_collect_btn).equals(detail.findViewById(R.id.ivMiddle).getTag()));
        assertTrue(server.favourites.isEmpty());
    }

    @Test
    public void feedbackShowsInTheMailPage() throws Exception {
        MOAMailDetailActivity detail = openDetail(sendMailToZhangsan().get("MailGuid").getAsString());
        more(detail, 2);
        Intent feedBackIntent = shadowOf(detail).peekNextStartedActivity();
        MOAFeedBackActivity feedBack = startedActivity(detail, MOAFeedBackActivity.class);
        ((EditText) ((ViewGroup) feedBack.findViewById(R.id.baseContent)).getChildAt(0)).setText("收到，准时参加");
        feedBack.getNbBar().nbRightText.performClick();
        waitFor(feedBack::isFinishing);
        shadowOf(detail).receiveResult(feedBackIntent, shadowOf(feedBack).getResultCode(), null);
        // The detail reloads its page after the feedback result, and the page shows the text with
        // the writer's name.
        waitFor(() -> page(detail).contains("收到，准时参加"));
        assertTrue(page(detail).contains("张三"));
        // The page holds html that other people wrote: no script of theirs runs.
        assertTrue(!((WebView) detail.findViewById(R.id.mail_detail_webview)).getSettings().getJavaScriptEnabled());
    }

    @Test
    public void aMailThatDoesNotLoadIgnoresTheAttachmentAndMoreButtons() {
        loginToMain("zhangsan", "111111");
        Intent intent = new Intent().putExtra("MAILGUID", "m-none").putExtra("boxType", "100000");
        MOAMailDetailActivity detail = Robolectric.buildActivity(MOAMailDetailActivity.class, intent).setup().get();
        // A guid the server does not know gives this toast; after it the attachment and more
        // buttons start nothing and open no dialog.
        waitFor(() -> "邮件不存在".equals(ShadowToast.getTextOfLatestToast()));
        PickerTest.tap(detail, R.id.ivLeft);
        PickerTest.tap(detail, R.id.btnMore);
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void addedReceiversGetTheMail() throws Exception {
        MOAMailDetailActivity detail = openDetail(sendMailToZhangsan().get("MailGuid").getAsString());
        // Menu item 3 opens the person picker; the receivers line then lists both names joined by
        // a semicolon.
        more(detail, 3);
        pickBySearch(startedActivity(detail, QD_ChoosePersonActivity.class), "ls", "李四");
        waitFor(() -> text(detail, R.id.mail_detail_receivePersons).equals("张三;李四"));
    }
}
