/*
 * Robolectric tests drive the person picker the way the mail and schedule screens open it: tap a
 * receiver field, browse units, choose people and confirm, then read the chosen names back as
 * chips on the calling screen. The static helpers read the picker's list rows from its adapter,
 * click rows by their shown name, tap views and pick popup-menu entries. Each action idles the
 * main looper so that posted work has run before the next assertion. Every test logs in first, and
 * ScheduleTest reuses these helpers.
 */
package com.quaralia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOAMailEditActivity;
import com.quaralia.mobileoa.actys.MOAScheduleEditActivity;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.utils.EpointEditTextView;
import com.quaralia.taicang.actys.MOAChoosePersonScheduleActivity;
import com.quaralia.taicang.actys.QD_ChoosePersonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PickerTest extends AppTest {

    /** The rows a picker shows: units by name, people by display name. */
    static List<String> rows(Activity picker) {
        // Each adapter item is a HashMap: rows whose type is "ou" show OUName and every other row
        // shows DisplayName. String.valueOf turns a missing key into the text "null" rather than
        // throwing.
        ListView list = (ListView) picker.findViewById(R.id.moa_chooseperson_listview);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            HashMap<String, Object> row = (HashMap<String, Object>) list.getAdapter().getItem(i);
            names.add(String.valueOf("ou".equals(row.get("type")) ? row.get("OUName") : row.get("DisplayName")));
        }
        return names;
    }

    /**
     * The position is looked up by name in rows(), so a duplicated name always hits its first row,
     * and the name must be on the current list.
     */
    static void click(Activity picker, String name) {
        ListView list = (ListView) picker.findViewById(R.id.moa_chooseperson_listview);
        shadowOf(list).performItemClick(rows(picker).indexOf(name));
        // Idling lets handlers posted by the click run, so the list has been replaced before the
        // caller reads it again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an entry of the picker's popup menu: 本部门, 外部联系人, 我的地址簿, 已选. */
    static void menu(Activity picker, int entry) {
        // The grid comes from the application's latest popup window, so the operator icon must be
        // tapped first to open it. The tests use 1 for external contacts, 2 for the address book
        // and 3 for the chosen list.
        tap(picker, R.id.moa_chooseperson_opterator_iv);
        GridView grid = (GridView) shadowOf(picker.getApplication()).getLatestPopupWindow().getContentView();
        // No view is passed, and the entry index is used as both position and row id.
        grid.performItemClick(null, entry, entry);
    }

    static String confirmText(MOABaseActivity picker) {
        // The tests expect this navigation-bar text to read 确定(n), where n is the number of
        // entries currently chosen.
        return picker.getNbBar().nbRightText.getText().toString();
    }

    static QD_ChoosePersonActivity openPicker(MOAMailEditActivity mail, int field) {
        tap(mail, field);
        return startedActivity(mail, QD_ChoosePersonActivity.class);
    }

    static MOAMailEditActivity mailEdit() {
        // setup runs create, start and resume, so the views exist before anything is tapped.
        return Robolectric.buildActivity(MOAMailEditActivity.class).setup().get();
    }

    static List<String> chips(Activity screen, int field) {
        // The name list sits beside a guid list on the same view; the external-unit test reads
        // both.
        return ((EpointEditTextView) screen.findViewById(field)).getNameList();
    }

    @Test
    public void unitTreeBrowsesDownAndBackOutOfThePicker() {
        loginToMain("zhangsan", "111111");
        QD_ChoosePersonActivity picker = openPicker(mailEdit(), R.id.etReceiver);
        // The picker opens on the root units, which ContactsTest.ROOT holds. Opening 直属单位 shows
        // its two child units, the back text returns one level, and the bar's back button finishes
        // the picker.
        assertEquals(ContactsTest.ROOT, rows(picker));
        click(picker, "直属单位");
        assertEquals(List.of("实验小学", "第一中学"), rows(picker));
        tap(picker, R.id.moa_chooseperson_back_tv);
        assertEquals(ContactsTest.ROOT, rows(picker));
        picker.getNbBar().nbBack.performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void checkAllClearSelectedAndConfirmFillTheReceivers() {
        loginToMain("zhangsan", "111111");
        MOAMailEditActivity mail = mailEdit();
        QD_ChoosePersonActivity picker = openPicker(mail, R.id.etReceiver);
        // Inside 局办公室, check-all chooses both people (确定(2)) and clear drops the count to 0. 李四 is
        // then chosen by a click, and 张三 through the search "zs", which narrows the list to that
        // one row.
        click(picker, "局办公室");
        tap(picker, R.id.moa_chooseperson_checkall_tv);
        assertEquals("确定(2)", confirmText(picker));
        tap(picker, R.id.moa_chooseperson_clear_tv);
        assertEquals("确定(0)", confirmText(picker));
        click(picker, "李四");
        ((EditText) picker.findViewById(R.id.frm_search_edit)).setText("zs");
        assertEquals(List.of("张三"), rows(picker));
        click(picker, "张三");
        // Entry 3 lists only the chosen people, so it shows the person clicked and the person
        // found by search together.
        menu(picker, 3);
        assertEquals(2, rows(picker).size());
        assertTrue(rows(picker).containsAll(List.of("张三", "李四")));
        picker.getNbBar().nbRightText.performClick();
        assertTrue(picker.isFinishing());
        assertTrue(chips(mail, R.id.etReceiver).containsAll(List.of("张三", "李四")));

        // Opened again, the picker starts with the two chosen; a chip removed is no longer chosen.
        assertEquals("确定(2)", confirmText(openPicker(mail, R.id.etReceiver)));
        ((android.view.ViewGroup) mail.findViewById(R.id.etReceiver)).getChildAt(0).performClick();
        // Clicking the first chip removes it, leaving one name.
        assertEquals(1, chips(mail, R.id.etReceiver).size());
        QD_ChoosePersonActivity again = openPicker(mail, R.id.etReceiver);
        assertEquals("确定(1)", confirmText(again));
        menu(again, 3);
        // assertEquals compares lists element by element, so the chosen list matches the chips in
        // order as well as in content.
        assertEquals(chips(mail, R.id.etReceiver), rows(again));
    }

    @Test
    public void anExternalUnitWithoutPeopleIsPickedLikeAPerson() {
        loginToMain("wangwu", "333333");
        MOAMailEditActivity mail = mailEdit();
        QD_ChoosePersonActivity picker = openPicker(mail, R.id.etCC);
        // For wangwu the external contact list holds a single unit. Clicking it opens the root
        // unit tree rather than choosing the unit, and back returns to the external list.
        menu(picker, 1);
        assertEquals(List.of("太仓市教育局"), rows(picker));
        click(picker, "太仓市教育局");
        assertEquals(ContactsTest.ROOT, rows(picker));
        tap(picker, R.id.moa_chooseperson_back_tv);
        assertEquals(List.of("太仓市教育局"), rows(picker));
        click(picker, "太仓市教育局");
        // Clicking this unit chooses it as one entry: the count becomes 1, and the CC chip carries
        // the unit name with the guid ou-center.
        click(picker, "教师发展中心");
        assertEquals("确定(1)", confirmText(picker));
        picker.getNbBar().nbRightText.performClick();
        assertEquals(List.of("教师发展中心"), chips(mail, R.id.etCC));
        assertEquals(List.of("ou-center"), ((EpointEditTextView) mail.findViewById(R.id.etCC)).getGuidList());
    }

    @Test
    public void myAddressBookListsGroupsThenTheirPeople() {
        loginToMain("zhangsan", "111111");
        QD_ChoosePersonActivity picker = openPicker(mailEdit(), R.id.etReceiver);
        menu(picker, 2);
        // The address-book groups load asynchronously, so the test waits for them. Back from a
        // group brings the group list back.
        waitFor(() -> rows(picker).equals(List.of("校长们", "办公室")));
        click(picker, "校长们");
        waitFor(() -> rows(picker).equals(List.of("王五", "赵六")));
        click(picker, "赵六");
        assertEquals("确定(1)", confirmText(picker));
        tap(picker, R.id.moa_chooseperson_back_tv);
        waitFor(() -> rows(picker).equals(List.of("校长们", "办公室")));
    }

    @Test
    public void singleChooseSendsThePersonThroughTheDialog() {
        loginToMain("zhangsan", "111111");
        List<String> sent = new ArrayList<String>();
        // The callback is a static field, so it is set before the picker is built. It records the
        // tag and the display name it is handed.
        QD_ChoosePersonActivity.singleCheckCallBack = (tag, model) -> sent.add(tag + " " + model.DisplayName);
        // Choose_Tag_Single becomes the dialog message and CheckTag the tag passed to the
        // callback. In this mode the confirm text is hidden.
        Intent intent = new Intent().putExtra(QD_ChoosePersonActivity.Choose_Tag_Single, "hello")
                .putExtra(QD_ChoosePersonActivity.CheckTag, "share");
        QD_ChoosePersonActivity picker = Robolectric.buildActivity(QD_ChoosePersonActivity.class, intent).setup().get();
        assertEquals(View.GONE, picker.getNbBar().nbRightText.getVisibility());
        click(picker, "局办公室");
        click(picker, "李四");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hello", shadowOf(dialog).getMessage().toString());
        // Pressing the negative button sends the person: the callback gets "share 李四" and the
        // picker finishes.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("share 李四"), sent);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void transactorFilterListsOnlyTheGivenPeople() {
        loginToMain("zhangsan", "111111");
        // The names and guids are semicolon-separated lists in the same order. The picker then
        // lists just those two people and hides moa_chooseperson_bar.
        Intent intent = new Intent().putExtra(QD_ChoosePersonActivity.TransactorFilterUserNamesTAG, "王五;赵六")
                .putExtra(QD_ChoosePersonActivity.TransactorFilterUserGuidsTAG, "u-wangwu;u-zhaoliu");
        QD_ChoosePersonActivity picker = Robolectric.buildActivity(QD_ChoosePersonActivity.class, intent).setup().get();
        assertEquals(List.of("王五", "赵六"), rows(picker));
        assertEquals(View.GONE, picker.findViewById(R.id.moa_chooseperson_bar).getVisibility());
    }

    @Test
    public void schedulePickerChoosesFromTheAddressBookGroups() {
        loginToMain("zhangsan", "111111");
        MOAScheduleEditActivity schedule = Robolectric.buildActivity(MOAScheduleEditActivity.class).setup().get();
        // Public is chosen before the share-receiver button is tapped; the schedule picker then
        // opens on the address-book groups.
        tap(schedule, R.id.tv_public);
        tap(schedule, R.id.ibReceiver);
        MOAChoosePersonScheduleActivity picker = startedActivity(schedule, MOAChoosePersonScheduleActivity.class);
        waitFor(() -> rows(picker).equals(List.of("校长们", "办公室")));
        click(picker, "校长们");
        waitFor(() -> rows(picker).equals(List.of("王五", "赵六")));
        click(picker, "赵六");
        // Check-all after clicking 赵六 counts 2, so the person already chosen is counted only once.
        tap(picker, R.id.moa_chooseperson_checkall_tv);
        assertEquals("确定(2)", confirmText(picker));
        // A search keeps its results on the list.
        ((EditText) picker.findViewById(R.id.frm_search_edit)).setText("zs");
        // The search shows a progress view, and the results are read only after it has stopped
        // being visible.
        waitFor(() -> frameView(picker, R.id.baseProgress).getVisibility() != View.VISIBLE);
        assertEquals(List.of("张三"), rows(picker));
        picker.getNbBar().nbRightText.performClick();
        // Confirm sends the two people chosen before the search, not the search row. The chips are
        // sorted because their order is not part of the check.
        assertEquals(List.of("王五", "赵六"), chips(schedule, R.id.etReceiver).stream().sorted().toList());
    }
}
