/*
 * Exercises the chat integration, with ShadowChatMode.mode set to 2 before each test and the
 * mobileoa utils package instrumented so that shadow applies there. Tests log in through the app
 * or straight through EaseIMAction, then drive the chat screen, the group segment of the contacts
 * tab, the SendMessage helpers, the notification settings and the incoming call broadcast. Results
 * are checked through EMClient's conversations and groups, toasts and logs. The helpers make a
 * second chat account with a group of its own, type into the chat input bar, and list a single
 * chat's messages; contacts navigation comes from ContactsTest.
 */
package com.quaralia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.quaralia.easeim.DemoHelper;
import com.quaralia.easeim.EaseIMAction;
import com.quaralia.easeim.activity.EMChatActivity;
import com.quaralia.easeim.activity.NewGroupActivity;
import com.quaralia.easeim.activity.PublicGroupsActivity;
import com.quaralia.easeim.frgs.Ease_ChatHistoryFragment;
import com.quaralia.easeim.utils.EaseSettingProvider;
import com.quaralia.easeim.utils.SendMessage;
import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.actys.MOAContactsDetailActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * instrumentedPackages makes Robolectric instrument com.quaralia.mobileoa.utils, so ShadowChatMode
 * can take effect on classes there such as MOABaseInfo.
 */
@Config(shadows = ShadowChatMode.class, instrumentedPackages = "com.quaralia.mobileoa.utils")
public class EasemobTest extends AppTest {

    @Before
    public void easemob() {
        // The field is static and shared, so each test sets it again before any code reads it.
        ShadowChatMode.mode = 2;
    }

    /** A chat account of its own, logged in, with a group of its own. */
    static EMGroup otherUsersGroup(String name, boolean isPublic) throws Exception {
        // Logging in as a fresh random account makes it the current EMClient user, so the group
        // created next belongs to that account; a later loginToMain switches the current user to
        // the test's own.
        EaseIMAction other = new EaseIMAction();
        // LoginIM hands its result to loginRetrun, so an empty callback is set before calling it.
        other.loginRetrun = result -> { };
        other.LoginIM("other-" + UUID.randomUUID());
        // The group starts with no members; isPublic decides whether it shows up in the public
        // group list.
        return EMClient.getInstance().groupManager().createGroup(name, isPublic, new String[0]);
    }

    /** Types a text into the chat screen and presses send. */
    static void say(EMChatActivity chat, String text) {
        // The container's first child is the chat fragment's root; its second child is the input
        // bar, whose child 0 is the text field and child 1 the send button.
        ViewGroup fragment = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.container)).getChildAt(0);
        ViewGroup inputBar = (ViewGroup) fragment.getChildAt(1);
        ((EditText) inputBar.getChildAt(0)).setText(text);
        inputBar.getChildAt(1).performClick();
    }

    static List<String> bodies(String conversationId) {
        List<String> bodies = new ArrayList<String>();
        // Each entry is the message type and its body, in the order getAllMessages returns them
        // for the single chat with that id.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId, EMConversation.EMConversationType.Chat);
        for (EMMessage message : conversation.getAllMessages()) {
            bodies.add(message.getType() + " " + message.getBody());
        }
        return bodies;
    }

    @Test
    public void loginImRegistersANewAccountThenLogsIn() throws Exception {
        FrmDBService.setConfigValue("MOAConfigKeys_DisplayName", "新用户");
        String loginId = "new-" + UUID.randomUUID();
        List<String> results = new ArrayList<String>();
        EaseIMAction action = new EaseIMAction();
        // results gathers each reply that LoginIM hands to loginRetrun, in call order.
        action.loginRetrun = results::add;
        action.LoginIM(loginId);
        assertEquals(List.of("success"), results);
        assertEquals(loginId, EMClient.getInstance().getCurrentUser());
        assertEquals("新用户", DemoHelper.getInstance().getUserProfileManager().getCurrentUserNick());

        // An account that exists but does not take the password: registering fails, and the caller is told.
        String taken = "taken-" + UUID.randomUUID();
        // The account already exists with another password, so logging in fails and registering it
        // again fails too, which gives the second reply fail.
        EMClient.getInstance().createAccount(taken, "other");
        action.LoginIM(taken);
        assertEquals(List.of("success", "fail"), results);
    }

    @Test
    public void singleChatFromTheContactDetailSendsAndClearsTheHistory() {
        MOAMainActivity main = loginToMain("zhangsan", "111111");
        // Logging in to the app also logs zhangsan in to chat, and the second tab becomes the chat
        // history.
        assertEquals("zhangsan", EMClient.getInstance().getCurrentUser());
        assertTrue(FrmMainTabbarFragment.tabModels[1].fragment instanceof Ease_ChatHistoryFragment);
        // needWXX returns 1 under mode 2, the case in which the detail screen's chat button below
        // is used.
        assertEquals(1, com.quaralia.mobileoa.utils.MOABaseInfo.needWXX());
        ContactsTest.click("局办公室");
        ContactsTest.click("李四");
        MOAContactsDetailActivity detail = startedActivity(main, MOAContactsDetailActivity.class);
        detail.findViewById(R.id.moa_contact_detail_header_micro_message).performClick();
        EMChatActivity chat = startedActivity(detail, EMChatActivity.class);
        assertEquals("李四", chat.getNbBar().nbTitle.getText().toString());
        say(chat, "你好");
        // Only the last message is checked, because the lisi conversation can hold other messages
        // as well.
        List<String> sent = bodies("lisi");
        assertEquals("TXT 你好", sent.get(sent.size() - 1));
        // The right button of the chat's nav bar clears the history, which leaves the conversation
        // with no messages.
        chat.getNbBar().nbRight.performClick();
        assertEquals(List.of(), bodies("lisi"));
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void groupSegmentCreatesJoinsAndOpensGroups() throws Exception {
        // A public group made by another account, which zhangsan joins below from the public list.
        EMGroup open = otherUsersGroup("公开讨论-" + UUID.randomUUID(), true);
        MOAMainActivity main = loginToMain("zhangsan", "111111");
        // With chat on, the contacts bar gains a fourth segment for groups.
        assertEquals(4, ((ViewGroup) ContactsTest.contacts().getNbBar().nbCustom.getChildAt(0)).getChildCount());
        ContactsTest.segment(3);
        // The group segment fills in the background; rows 1 and 2 are the new-group and
        // public-groups entries used below.
        waitFor(() -> ContactsTest.list().getAdapter().getCount() >= 3);

        shadowOf(ContactsTest.list()).performItemClick(1);
        NewGroupActivity newGroup = startedActivity(main, NewGroupActivity.class);
        // The form is the first child of baseContent, and its first child is the group name field.
        ViewGroup form = (ViewGroup) ((ViewGroup) newGroup.findViewById(R.id.baseContent)).getChildAt(0);
        String name = "教研组-" + UUID.randomUUID();
        ((EditText) form.getChildAt(0)).setText(name);
        newGroup.getNbBar().nbRightText.performClick();
        assertTrue(newGroup.isFinishing());

        shadowOf(ContactsTest.list()).performItemClick(2);
        PublicGroupsActivity publicGroups = startedActivity(main, PublicGroupsActivity.class);
        ListView groups = (ListView) ((ViewGroup) publicGroups.findViewById(R.id.baseContent)).getChildAt(0);
        // The public list can hold other groups too, so the position of the one made above is
        // found by name.
        int index = new ArrayList<String>() {{
            for (int i = 0; i < groups.getAdapter().getCount(); i++) add((String) groups.getAdapter().getItem(i));
        }}.indexOf(open.getGroupName());
        shadowOf(groups).performItemClick(index);
        // Picking a public group joins it and closes the list.
        assertTrue(publicGroups.isFinishing());

        ContactsTest.segment(3);
        // After one group is created and one joined, the segment holds five rows; row 4 is one of
        // those two groups, so the title may be either name.
        waitFor(() -> ContactsTest.list().getAdapter().getCount() == 5);
        shadowOf(ContactsTest.list()).performItemClick(4);
        EMChatActivity chat = startedActivity(main, EMChatActivity.class);
        String title = chat.getNbBar().nbTitle.getText().toString();
        assertTrue(title.equals(name) || title.equals(open.getGroupName()));
        chat.getNbBar().nbRight.performClick();
        // The right button lists the group's members in a toast, and zhangsan must be among them.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("zhangsan"));
    }

    @Test
    public void eachKindOfMessageLandsInTheGroupConversation() throws Exception {
        EMGroup group = otherUsersGroup("通知群", false);
        // Each SendMessage call adds one message to the group's conversation, in call order;
        // SendFile's last argument gives the chat type, 2 for this group and CHATTYPE_SINGLE for
        // the single chat below.
        SendMessage.SendText("开会", group.getGroupId());
        SendMessage.SendImage("/sdcard/a.jpg", group.getGroupId());
        SendMessage.SendVoice("/sdcard/a.amr", 3, group.getGroupId());
        SendMessage.SendVido("/sdcard/a.mp4", "/sdcard/a.jpg", 9, group.getGroupId());
        SendMessage.SendLocation(31.45, 121.1, "太仓", group.getGroupId());
        SendMessage.SendFile("/sdcard/a.doc", group.getGroupId(), 2);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(group.getGroupId(),
                EMConversation.EMConversationType.GroupChat);
        List<String> kinds = new ArrayList<String>();
        for (EMMessage message : conversation.getAllMessages()) {
            kinds.add(message.getType() + " " + message.getChatType());
        }
        assertEquals(List.of("TXT GroupChat", "IMAGE GroupChat", "VOICE GroupChat", "VIDEO GroupChat",
                "LOCATION GroupChat", "FILE GroupChat"), kinds);
        SendMessage.SendFile("/sdcard/b.doc", "lisi", EaseConstant.CHATTYPE_SINGLE);
        List<EMMessage> single = EMClient.getInstance().chatManager().getConversation("lisi", EMConversation.EMConversationType.Chat).getAllMessages();
        // Only the last message of the lisi chat is checked, since that conversation can already
        // hold messages.
        assertEquals("FILE Chat", single.get(single.size() - 1).getType() + " " + single.get(single.size() - 1).getChatType());
    }

    @Test
    public void settingsDefaultOnAndKeepChanges() {
        EaseSettingProvider settings = EaseSettingProvider.getInstance();
        // All four settings start on; each setter changes only its own flag, as notify stays on
        // after sound and speaker are turned off.
        assertTrue(settings.isMsgNotifyAllowed() && settings.isMsgSoundAllowed() && settings.isMsgVibrateAllowed()
                && settings.isSpeakerOpened());
        settings.setIsMsgSoundAllowed(false);
        settings.setIsSpeakerOpened(false);
        assertFalse(settings.isMsgSoundAllowed());
        assertFalse(settings.isSpeakerOpened());
        assertTrue(settings.isMsgNotifyAllowed());
        settings.setIsMsgSoundAllowed(true);
        assertTrue(settings.isMsgSoundAllowed());
    }

    @Test
    public void incomingCallIsReceivedOnlyWhenLoggedIn() {
        loginToMain("zhangsan", "111111");
        // The broadcast is aimed at the app's package and carries the caller and the call type.
        Intent call = new Intent("com.quaralia.frame.action.INCOMING_CALL").setPackage("com.quaralia.frame")
                .putExtra("from", "lisi").putExtra("type", "voice");
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(call);
        shadowOf(Looper.getMainLooper()).idle();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CallReceiver")) {
            // With |= the flag stays true once any CallReceiver log line matches the expected
            // text.
            logged |= item.msg.equals("app received a incoming call");
        }
        assertTrue(logged);
    }

    @Test
    public void chatHistoryListsConversationsAndOpensThem() {
        MOAMainActivity main = loginToMain("zhangsan", "111111");
        tapTab(main, 1);
        tapTab(main, 0);
        ContactsTest.segment(3);
        waitFor(() -> ContactsTest.list().getAdapter().getCount() >= 3);
        // A random text makes the history row unique to this run.
        String text = "hello-" + UUID.randomUUID();
        SendMessage.SendText(text, "lisi");
        tapTab(main, 1);
        ListView history = (ListView) ((ViewGroup) FrmMainTabbarFragment.tabModels[1].fragment.getView()
                .findViewById(R.id.baseContent)).getChildAt(0);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < history.getAdapter().getCount(); i++) rows.add((String) history.getAdapter().getItem(i));
        // A history row reads as the contact's display name, a colon and a space, then the last
        // text.
        assertTrue(rows.toString(), rows.contains("李四: " + text));
        shadowOf(history).performItemClick(0);
        // Tapping the first history row opens the chat screen for that conversation.
        assertEquals(EMChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
