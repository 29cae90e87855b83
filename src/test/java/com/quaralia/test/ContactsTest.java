/*
 * Checks the contacts tab against the local tables MOA_OU, MOA_User and MOA_OU_Email: the full and
 * incremental syncs, walking the unit tree with the back button, the leader segments, search, and
 * the contact detail screen. Each test logs in through AppTest.loginToMain first, because the list
 * helpers read the fragment from FrmMainTabbarFragment.tabModels[0], which only holds a view once
 * the main screen is set up. Rows are read from the list adapter as HashMaps and found by the name
 * they show, and click and segment tap the same views a user would. EasemobTest and MailTest reuse
 * these static helpers.
 */
package com.quaralia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.frame.actys.common.EpointCommonSearchActivity;
import com.quaralia.frame.core.controls.NbBar;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOAContactsDetailActivity;
import com.quaralia.mobileoa.actys.MOAMailEditActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.taicang.FrmDB.FrmDBOpenHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsTest extends AppTest {

    /**
     * The five names the root level shows once zhangsan is logged in; tests compare rows() with
     * this list to prove navigation is back at the top.
     */
    static final List<String> ROOT = List.of("局办公室", "督导室", "直属单位", "教师发展中心", "孙七");

    /**
     * Runs a raw query on the app's own database and returns the first column of each row as a
     * string, in cursor order; an empty result gives an empty list, so callers that use get(0)
     * need at least one matching row.
     */
    static List<String> column(String sql) {
        Cursor c = FrmDBOpenHelper.getInstance().getReadableDatabase().rawQuery(sql, null);
        List<String> values = new ArrayList<String>();
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        // The cursor is closed before returning because waitFor may call this helper many times
        // while it polls.
        c.close();
        return values;
    }

    public static MOABaseFragment contacts() {
        // Reads the first tab's fragment from the static tabModels array, so it only gives the
        // contacts fragment after a main screen has been built.
        return (MOABaseFragment) FrmMainTabbarFragment.tabModels[0].fragment;
    }

    static ListView list() {
        // getView is only set once the fragment has created its view, so this needs the main
        // screen already set up.
        return (ListView) contacts().getView().findViewById(R.id.lv);
    }

    /** The names the contacts list shows: units by name, people by display name. */
    static List<String> rows() {
        List<String> names = new ArrayList<String>();
        // The adapter is read again on every pass, so the names always match the list as it stands
        // at that moment.
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            HashMap<String, Object> row = (HashMap<String, Object>) list().getAdapter().getItem(i);
            // A row whose type is ou is a unit and shows OUName; any other row shows DisplayName.
            // String.valueOf turns a missing key into the text null instead of throwing.
            names.add(String.valueOf("ou".equals(row.get("type")) ? row.get("OUName") : row.get("DisplayName")));
        }
        return names;
    }

    public static void click(String name) {
        // rows() is rebuilt here, so the position clicked is the position the name has in the list
        // right now.
        shadowOf(list()).performItemClick(rows().indexOf(name));
    }

    /**
     * The first child of the bar's custom area holds the segment buttons: 0 is the full tree, 1
     * and 2 are the leader tabs, and 3, when chat is on, is the group list.
     */
    static void segment(int index) {
        ((ViewGroup) contacts().getNbBar().nbCustom.getChildAt(0)).getChildAt(index).performClick();
    }

    @Test
    public void fullSyncStoresUnitsPeopleAndTheExternalUnitsOfASchoolUser() {
        // wangwu is a school user; the sync stores eight units and six people, fills the initials
        // zs for u-zhangsan, and copies six unit guids into MOA_OU_Email. The sync time must be
        // saved as yyyy-MM-dd HH:mm:ss.
        loginToMain("wangwu", "333333");
        assertEquals(8, column("select OUGuid from MOA_OU").size());
        assertEquals(6, column("select UserGuid from MOA_User").size());
        assertEquals("zs", column("select NamePYShou from MOA_User where UserGuid = 'u-zhangsan'").get(0));
        assertEquals(List.of("17f30775-5cb2-448d-9ffd-1f4ced2e0814", "ou-center", "ou-root", "ou-school1", "ou-school1-teach", "ou-school2"),
                column("select OUGuid from MOA_OU_Email order by OUGuid"));
        assertTrue(FrmDBService.getConfigValue("Key_Syn_Time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void fullSyncAsksForTheNextPageWhileAPageIsFull() {
        // With 1000 people added to one unit and six already seeded, the table can only reach 1006
        // if the client keeps asking for the next page while each page comes back full.
        for (int i = 0; i < 1000; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("UserGuid", "u-extra-" + i);
            user.addProperty("DisplayName", "员工" + i);
            user.addProperty("OUGuid", "ou-inspect");
            server.addUser(user);
        }
        MOAMainActivity main = loginToMain("zhangsan", "111111");
        assertEquals(1006, column("select UserGuid from MOA_User").size());
        // Checking the first and the last added person shows that both ends of the added range
        // were stored.
        assertEquals(List.of("员工0", "员工999"), column("select DisplayName from MOA_User where UserGuid in ('u-extra-0', 'u-extra-999') order by UserGuid"));

        // A second full sync by the same action starts again from the first page.
        MOAContactAction action = new MOAContactAction(main);
        action.synData();
        // waitFor polls until the table holds 1006 people again after each extra sync on the same
        // action object.
        waitFor(() -> column("select UserGuid from MOA_User").size() == 1006);
        action.synData();
        waitFor(() -> column("select UserGuid from MOA_User").size() == 1006);
    }

    @Test
    public void unitTreeOpensUnitsAndBackReturnsToTheRoot() {
        loginToMain("zhangsan", "111111");
        NbBar bar = contacts().getNbBar();
        // At the root there is no parent level, so the back button is gone.
        assertEquals(ROOT, rows());
        assertEquals(View.GONE, bar.nbBack.getVisibility());
        // Opening a unit replaces the rows with its children and shows back; each back press then
        // goes up one level.
        click("直属单位");
        assertEquals(List.of("实验小学", "第一中学"), rows());
        click("实验小学");
        assertEquals(List.of("教务处"), rows());
        assertEquals(View.VISIBLE, bar.nbBack.getVisibility());
        bar.nbBack.performClick();
        assertEquals(List.of("实验小学", "第一中学"), rows());
        bar.nbBack.performClick();
        assertEquals(ROOT, rows());
        assertEquals(View.GONE, bar.nbBack.getVisibility());
    }

    @Test
    public void leaderTabsKeepOnlyUnitsWithLeadersBelowThem() {
        loginToMain("zhangsan", "111111");
        // zhangsan gets three segments: the full tree and two leader tabs.
        assertEquals(3, ((ViewGroup) contacts().getNbBar().nbCustom.getChildAt(0)).getChildCount());
        segment(1);
        // A leader tab keeps only units with leaders below them, so its top level shrinks to the
        // one root unit.
        assertEquals(List.of("太仓市教育局"), rows());
        // Back on the screen, a leader tab keeps its list.
        contacts().onResume();
        assertEquals(List.of("太仓市教育局"), rows());
        click("太仓市教育局");
        click("直属单位");
        assertEquals(List.of("实验小学"), rows());
        // Segment 2 leaves a different school under 直属单位 than segment 1 did, so each leader tab
        // filters the tree on its own.
        segment(2);
        // The other tab starts at its top: no back, and back stays on this tab's top level.
        assertEquals(View.GONE, contacts().getNbBar().nbBack.getVisibility());
        contacts().getNbBar().nbBack.performClick();
        assertEquals(List.of("太仓市教育局"), rows());
        click("太仓市教育局");
        click("直属单位");
        assertEquals(List.of("第一中学"), rows());
        segment(0);
        // Segment 0 brings back the full tree at its root.
        assertEquals(ROOT, rows());
    }

    @Test
    public void aMiddleLeaderSeesOnlyTheMiddleLeaderTab() {
        loginToMain("lisi", "222222");
        ViewGroup segments = (ViewGroup) contacts().getNbBar().nbCustom.getChildAt(0);
        // lisi gets only the full tree and one leader tab, the one labelled 中层领导.
        assertEquals(2, segments.getChildCount());
        assertEquals("中层领导", ((TextView) segments.getChildAt(1)).getText().toString());
    }

    private EpointCommonSearchActivity openSearch(MOAMainActivity main) {
        // The right button of the nav bar starts the search screen. The intent is taken off the
        // main screen's queue, so each call uses up one start.
        contacts().getNbBar().nbRight.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(EpointCommonSearchActivity.class, intent).setup().get();
    }

    @Test
    public void searchListsMatchingPeopleAndCancelReturnsToTheRoot() {
        MOAMainActivity main = loginToMain("zhangsan", "111111");
        EpointCommonSearchActivity search = openSearch(main);
        // The search bar is the first child of the content view: its child 0 is the text field and
        // child 1 the search button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) bar.getChildAt(0)).setText("zs");
        bar.getChildAt(1).performClick();
        // The initials zs find only 张三; the list then holds just the results, with back shown so
        // the user can leave them.
        assertEquals(List.of("张三"), rows());
        assertEquals(View.VISIBLE, contacts().getNbBar().nbBack.getVisibility());

        // Opening search again and backing out of it cancels the search and restores the root list
        // with back hidden.
        openSearch(main).onBackPressed();
        assertEquals(ROOT, rows());
        assertEquals(View.GONE, contacts().getNbBar().nbBack.getVisibility());
    }

    @Test
    public void contactDetailShowsThePersonAndCallsMailsAndWrites() {
        MOAMainActivity main = loginToMain("zhangsan", "111111");
        click("局办公室");
        click("李四");
        // startedActivity passes the intent through a Parcel, so the extras reach the detail
        // screen the way a real start delivers them.
        MOAContactsDetailActivity detail = startedActivity(main, MOAContactsDetailActivity.class);
        assertEquals("李四", ((TextView) detail.findViewById(R.id.moa_contact_detail_header_name)).getText().toString());
        assertEquals("局办公室", ((TextView) detail.findViewById(R.id.moa_contact_detail_deptname)).getText().toString());
        assertEquals("051253500002", ((TextView) detail.findViewById(R.id.moa_contact_detail_office_shortNo)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.moa_contact_detail_header_micro_message).getVisibility());

        detail.findViewById(R.id.moa_contact_detail_moible_call).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // ACTION_DIAL with a tel: uri opens the dialer with the mobile number filled in and does
        // not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        // No home phone: the tap does nothing.
        detail.findViewById(R.id.moa_contact_detail_homephone_call).performClick();
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        detail.findViewById(R.id.moa_contact_detail_mail_call).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The mail button starts a chooser; the wrapped intent under EXTRA_INTENT carries the
        // contact's address in EXTRA_EMAIL.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(List.of("lisi@example.com"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        detail.findViewById(R.id.moa_contact_detail_header_oa_mail).performClick();
        Intent write = shadowOf(detail).getNextStartedActivity();
        // The OA mail button opens the app's own editor with a MOAEmailDetailModel whose
        // FromUserGuid is the contact; MailTest shows the editor turning that into the receiver.
        assertEquals(MOAMailEditActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("u-lisi", ((MOAEmailDetailModel) write.getSerializableExtra("detailInfo")).FromUserGuid);
    }

    @Test
    public void contactDetailOfAnUnknownGuidAsksForASync() {
        loginToMain("zhangsan", "111111");
        Intent intent = new Intent().putExtra("userguid", "u-nobody");
        MOAContactsDetailActivity detail = Robolectric.buildActivity(MOAContactsDetailActivity.class, intent).setup().get();
        // A guid that no synced user has makes the screen ask for a sync in a toast and finish at
        // once.
        assertEquals("信息获取失败,请同步数据", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void incrementalSyncStoresChangedUnitsAndPeople() {
        loginToMain("zhangsan", "111111");
        // A unit changed and no person: the loading view goes away all the same.
        server.change("ou-inspect", "OUName", "督导科");
        // Building a new main screen starts the incremental sync that the waits below poll for.
        MOAMainActivity first = Robolectric.buildActivity(MOAMainActivity.class).setup().get();
        // The wait needs both the renamed unit and the hidden loading view.
        waitFor(() -> column("select OUName from MOA_OU where OUGuid = 'ou-inspect'").get(0).equals("督导科")
                && frameView(first, R.id.baseLoading).getVisibility() == View.GONE);

        server.change("ou-office", "OUName", "综合办公室");
        server.change("u-lisi", "Mobile", "13800009999");
        JsonObject user = new JsonObject();
        // The new user gets zhou as UserGuid, DisplayName and LoginID, and ou-office as OUGuid.
        for (String field : new String[]{"UserGuid", "DisplayName", "OUGuid", "LoginID"}) {
            user.addProperty(field, field.equals("OUGuid") ? "ou-office" : "zhou");
        }
        server.addUser(user);

        MOAMainActivity again = Robolectric.buildActivity(MOAMainActivity.class).setup().get();
        // The changed mobile number is the last value waited for; the unit rename and the new user
        // are then checked at once.
        waitFor(() -> column("select Mobile from MOA_User where UserGuid = 'u-lisi'").get(0).equals("13800009999"));
        assertEquals(List.of("综合办公室"), column("select OUName from MOA_OU where OUGuid = 'ou-office'"));
        assertEquals(List.of("zhou"), column("select DisplayName from MOA_User where UserGuid = 'zhou'"));
        // The unit count stays at eight, so a changed unit updates its row in place rather than
        // adding a new one.
        assertEquals(8, column("select OUGuid from MOA_OU").size());
        assertEquals(View.GONE, frameView(again, R.id.baseLoading).getVisibility());
    }
}
