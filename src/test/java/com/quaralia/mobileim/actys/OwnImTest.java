/*
 * Robolectric tests of chat mode 1, all sharing one mosquitto broker started on a free port by the
 * first @Before, whose URI is passed through the moa.mqtt system property. The first test checks
 * who the contact detail's chat button will open a chat with. The second opens two chat activities
 * in one process and passes messages both ways through the broker. The third checks the chat tab's
 * people list and a group query. messages and chatWith are helpers that read a chat's rows and
 * open a connected chat.
 */
package com.quaralia.mobileim.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileim.task.GetGroupInfoTask;
import com.quaralia.mobileoa.actys.MOAContactsDetailActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.frgs.IMChatFragment;
import com.quaralia.test.AppTest;
import com.quaralia.test.ContactsTest;
import com.quaralia.test.ScheduleTest;
import com.quaralia.test.ShadowChatMode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Chat mode 1: the app's own chat through Debian's mosquitto. */
@Config(shadows = ShadowChatMode.class, instrumentedPackages = "com.quaralia.mobileoa.utils")
public class OwnImTest extends AppTest {
    /**
     * Static, so the broker started by the first test serves every later test in the same JVM; it
     * is null until then.
     */
    private static String broker;

    /** A mosquitto of this test run on a free port; the platform hands its address out at login. */
    @Before
    public void ownIm() throws IOException {
        // Mode 1 must be in place before login, because the third test expects the main bar's
        // second tab to be an IMChatFragment.
        ShadowChatMode.mode = 1;
        if (broker == null) {
            int port;
            // Port 0 lets the OS choose a free port; try-with-resources closes the socket so that
            // mosquitto can bind that port.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Process mosquitto = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
            // The broker outlives single tests, so it is stopped only when the JVM shuts down.
            Runtime.getRuntime().addShutdownHook(new Thread(mosquitto::destroy));
            broker = "tcp://127.0.0.1:" + port;
        }
        // Set before each test. After login, the first test checks that this same URI reached the
        // MOAConfigKeys_MQTT_URI config value.
        System.setProperty("moa.mqtt", broker);
    }

    /**
     * Collects each row of the chat's messages adapter as a string, for example "我: 你好".
     */
    static List<String> messages(IMChattingActivity chat) {
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < chat.messages.getCount(); i++) {
            lines.add(chat.messages.getItem(i));
        }
        return lines;
    }

    /**
     * Uses the same three extras as IMChatFragment, runs the activity through setup, then blocks
     * until its MQTT client is connected, so a test only sends once both sides are online.
     */
    static IMChattingActivity chatWith(String sequenceId, String name) {
        Intent intent = new Intent().putExtra("fromSequenceId", sequenceId).putExtra("fromName", name).putExtra("type", "0");
        IMChattingActivity chat = Robolectric.buildActivity(IMChattingActivity.class, intent).setup().get();
        waitFor(() -> chat.client != null && chat.client.isConnected());
        return chat;
    }

    @Test
    public void theContactDetailOpensAChatOnlyWithAnotherPersonWhoHasASequenceId() {
        MOAMainActivity main = loginToMain("zhangsan", "111111");
        assertEquals(broker, FrmDBService.getConfigValue("MOAConfigKeys_MQTT_URI"));
        ContactsTest.click("局办公室");
        ContactsTest.click("张三");
        // Pressing the chat button on the logged-in user's own detail page gives a toast and opens
        // nothing.
        startedActivity(main, MOAContactsDetailActivity.class).findViewById(R.id.moa_contact_detail_header_micro_message).performClick();
        assertEquals("您无法与自己聊天!", ShadowToast.getTextOfLatestToast());

        // Goes back in the contacts list before opening the next person.
        ContactsTest.contacts().getNbBar().nbBack.performClick();
        ContactsTest.click("孙七");
        MOAContactsDetailActivity noSequence = startedActivity(main, MOAContactsDetailActivity.class);
        noSequence.findViewById(R.id.moa_contact_detail_header_micro_message).performClick();
        assertEquals("数据异常!", ShadowToast.getTextOfLatestToast());
        // No started activity proves that a person without a sequence id gets only the error
        // toast.
        assertEquals(null, shadowOf(noSequence).getNextStartedActivity());

        ContactsTest.click("局办公室");
        ContactsTest.click("李四");
        MOAContactsDetailActivity lisi = startedActivity(main, MOAContactsDetailActivity.class);
        lisi.findViewById(R.id.moa_contact_detail_header_micro_message).performClick();
        IMChattingActivity chat = startedActivity(lisi, IMChattingActivity.class);
        assertEquals("李四", chat.getNbBar().nbTitle.getText().toString());
        assertEquals("1002", chat.fromSequenceId);
    }

    @Test
    public void twoPeopleExchangeMessagesThroughTheBroker() {
        loginToMain("zhangsan", "111111");
        // The stored own sequence id is 1002 while 李四's side is built and 1001 while 张三's side is
        // built.
        FrmDBService.setConfigValue("MOAConfigKeys_SequenceId", "1002");
        IMChattingActivity lisi = chatWith("1001", "张三");
        FrmDBService.setConfigValue("MOAConfigKeys_SequenceId", "1001");
        IMChattingActivity zhangsan = chatWith("1002", "李四");

        zhangsan.etMessage.setText("你好");
        ((ViewGroup) zhangsan.etMessage.getParent()).getChildAt(1).performClick();
        // The sender's own row appears at once with the "我: " prefix, while the receiver's row
        // arrives through the broker, hence waitFor.
        assertEquals(List.of("我: 你好"), messages(zhangsan));
        waitFor(() -> messages(lisi).equals(List.of("张三: 你好")));

        lisi.send("收到");
        waitFor(() -> messages(zhangsan).size() == 2);
        // Only the text after the colon is checked, not the label shown on 张三's side.
        assertTrue(messages(zhangsan).get(1).endsWith(": 收到"));
    }

    @Test
    public void theChatTabListsPeopleWithASequenceIdAndTheServerTheirGroups() {
        MOAMainActivity main = loginToMain("zhangsan", "111111");
        assertTrue(FrmMainTabbarFragment.tabModels[1].fragment instanceof IMChatFragment);
        // Switching back and forth exercises selectTab's show and hide of fragments that are
        // already added.
        tapTab(main, 1);
        tapTab(main, 0);
        assertEquals(3, ((ViewGroup) ContactsTest.contacts().getNbBar().nbCustom.getChildAt(0)).getChildCount());
        tapTab(main, 1);
        // Read through the static tabModels, which this login's tab bar refilled in its onCreate.
        ListView people = (ListView) FrmMainTabbarFragment.tabModels[1].fragment.getView().findViewById(R.id.lv);
        assertEquals(4, people.getAdapter().getCount());
        // Row 0 is data.get(0) in IMChatFragment, whose SequenceId here is 1002.
        shadowOf(people).performItemClick(0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(IMChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("fromSequenceId"));

        // Runs GetGroupInfoTask through ScheduleTest.run with the callback it supplies, and reads
        // the first group's name out of the JSON reply.
        JsonObject groups = (JsonObject) ScheduleTest.run(cb -> new GetGroupInfoTask(1, cb));
        assertEquals("局办公室群", groups.getAsJsonObject("UserArea").getAsJsonArray("GroupList").get(0)
                .getAsJsonObject().getAsJsonObject("GroupInfo").get("GroupName").getAsString());
    }
}
