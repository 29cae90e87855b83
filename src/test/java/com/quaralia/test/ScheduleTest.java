/*
 * Tests the schedule edit screen end to end against the test server, and holds helpers that
 * ServerTasksTest shares. run starts a task whose callback fills a result slot, then waits until
 * the slot is set. list uses run to fetch saved entries for a keyword over a fixed range of dates.
 * choose walks the date dialog and then the time dialog that a time field opens, and the tests
 * check what the server stored through list and server.schedules.
 */
package com.quaralia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaralia.frame.R;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.actys.MOAScheduleEditActivity;
import com.quaralia.mobileoa.model.MOAScheduleModel;
import com.quaralia.mobileoa.task.MOAScheduleDeleteTask;
import com.quaralia.mobileoa.task.MOAScheduleGetListTask;
import com.quaralia.taicang.actys.MOAChoosePersonScheduleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ScheduleTest extends AppTest {

    /** Runs a task the way a screen does and returns what it hands back. */
    public static Object run(java.util.function.Function<BaseTask.BaseTaskCallBack, BaseTask> make) {
        // A one-element array lets the callback lambda store the result for the outer method.
        Object[] result = new Object[1];
        // A null result is stored as "none", so the wait, which ends only on a non-null slot, also
        // ends when a task hands back nothing.
        make.apply((id, obj) -> result[0] = obj == null ? "none" : obj).start();
        waitFor(() -> result[0] != null);
        return result[0];
    }

    static JsonArray list(String keyWord) {
        JsonObject reply = (JsonObject) run(cb -> {
            MOAScheduleGetListTask task = new MOAScheduleGetListTask(1, cb);
            // The range covers 2026 and 2027, so entries dated December 2026 fall inside it.
            // kyWord filters by text: "教研" finds the saved entry.
            task.fromDateTime = "2026-01-01 00:00";
            task.toDateTime = "2027-12-31 23:59";
            task.kyWord = keyWord;
            return task;
        });
        // Each list element wraps its fields in a ScheduleInfo object.
        return reply.getAsJsonObject("UserArea").getAsJsonArray("ScheduleList");
    }

    /** Chooses a date and time through the pickers the time field opens. */
    static void choose(MOAScheduleEditActivity edit, int field, int day, int hour) {
        PickerTest.tap(edit, field);
        DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // updateDate takes a zero-based month, so 11 is December, and day 20 gives 2026-12-20. The
        // time dialog appears only after the date is confirmed, hence the idle in between.
        date.updateDate(2026, 11, day);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Minutes are always 30, so choose(.., 20, 11) sets 2026-12-20 11:30.
        time.updateTime(hour, 30);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(MOAScheduleEditActivity edit, int field, String text) {
        ((EditText) edit.findViewById(field)).setText(text);
    }

    static MOAScheduleEditActivity newEntry() {
        // The "date" extra seeds the start time; the saved entry runs from 09:00 to 10:00, one
        // hour later.
        return Robolectric.buildActivity(MOAScheduleEditActivity.class,
                new Intent().putExtra("date", "2026-12-20 09:00")).setup().get();
    }

    @Test
    public void aNewEntryWithReminderAndSharePersonIsSavedListedChangedAndDeleted() {
        loginToMain("zhangsan", "111111");
        MOAScheduleEditActivity edit = newEntry();
        type(edit, R.id.etSubject, "教研会");
        type(edit, R.id.etLocation, "三楼会议室");
        PickerTest.tap(edit, R.id.tvImportance_high);
        // Turning the notice on fills in the mobile number, and that number is later stored as
        // TXMobile.
        PickerTest.tap(edit, R.id.tbNotice);
        assertEquals("13800000001", ((EditText) edit.findViewById(R.id.etNoticeMobile)).getText().toString());
        PickerTest.tap(edit, R.id.tv_public);
        PickerTest.tap(edit, R.id.ibReceiver);
        MOAChoosePersonScheduleActivity picker = startedActivity(edit, MOAChoosePersonScheduleActivity.class);
        waitFor(() -> PickerTest.rows(picker).size() == 2);
        PickerTest.click(picker, "校长们");
        waitFor(() -> PickerTest.rows(picker).contains("王五"));
        PickerTest.click(picker, "王五");
        picker.getNbBar().nbRightText.performClick();
        // Private, then public again: the share person is shown by name.
        PickerTest.tap(edit, R.id.tv_private);
        PickerTest.tap(edit, R.id.tv_public);
        assertEquals(java.util.List.of("王五"), PickerTest.chips(edit, R.id.etReceiver));
        // Saving runs as a task, so the test waits for the screen to finish, which it does with
        // RESULT_OK.
        edit.getNbBar().nbRightText.performClick();
        waitFor(edit::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(edit).getResultCode());

        JsonObject saved = list("教研").get(0).getAsJsonObject().getAsJsonObject("ScheduleInfo");
        // High importance is stored as "2", notice as "1", and the share person as the guid list
        // "u-wangwu;" with a trailing semicolon.
        assertEquals("2026-12-20 09:00", saved.get("FromDateTime").getAsString());
        assertEquals("2026-12-20 10:00", saved.get("ToDateTime").getAsString());
        assertEquals("2", saved.get("Importance").getAsString());
        assertEquals("1", saved.get("IFNotice").getAsString());
        assertEquals("13800000001", saved.get("TXMobile").getAsString());
        assertEquals("u-wangwu;", saved.get("shareuserguid").getAsString());

        // The stored JSON is parsed back into a model and passed as "scheduleModel", which opens
        // the screen on that entry and shows the start time as 年月日 text.
        MOAScheduleModel model = new Gson().fromJson(saved, MOAScheduleModel.class);
        MOAScheduleEditActivity change = Robolectric.buildActivity(MOAScheduleEditActivity.class,
                new Intent().putExtra("scheduleModel", model)).setup().get();
        assertEquals("2026年12月20日 09:00", text(change, R.id.tvStartTime));
        assertEquals(java.util.List.of("王五"), PickerTest.chips(change, R.id.etReceiver));
        type(change, R.id.etSubject, "教研会（改期）");
        choose(change, R.id.tvEndTime, 20, 11);
        change.getNbBar().nbRightText.performClick();
        waitFor(change::isFinishing);
        JsonObject changed = list("").get(0).getAsJsonObject().getAsJsonObject("ScheduleInfo");
        assertEquals("教研会（改期）", changed.get("Subject").getAsString());
        // The end time is now 11:30 from choose, and there is still a single schedule, so the
        // change replaced the entry rather than adding one.
        assertEquals("2026-12-20 11:30", changed.get("ToDateTime").getAsString());
        assertEquals(1, server.schedules.size());

        run(cb -> {
            // The delete uses the model's ActivityID; afterwards the list is empty.
            MOAScheduleDeleteTask task = new MOAScheduleDeleteTask(2, cb);
            task.activityID = model.ActivityID;
            return task;
        });
        assertEquals(0, list("").size());
    }

    @Test
    public void saveIsRefusedForEachMissingOrWrongField() {
        loginToMain("zhangsan", "111111");
        MOAScheduleEditActivity edit = newEntry();
        // Each save is refused with a toast, and the next check is reached only once the earlier
        // field is fixed. The order is subject, start before end, mobile present, mobile format,
        // then notice before start.
        edit.getNbBar().nbRightText.performClick();
        assertEquals("请输入主题!", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.etSubject, "教研会");
        // The start becomes 2026-12-21 09:30, later than the default end of 2026-12-20 10:00.
        choose(edit, R.id.tvStartTime, 21, 9);
        edit.getNbBar().nbRightText.performClick();
        assertEquals("开始时间不能晚于结束时间!", ShadowToast.getTextOfLatestToast());

        // The end becomes 2026-12-21 10:30, so the start is now earlier.
        choose(edit, R.id.tvEndTime, 21, 10);
        PickerTest.tap(edit, R.id.tbNotice);
        type(edit, R.id.etNoticeMobile, "");
        edit.getNbBar().nbRightText.performClick();
        assertEquals("请输入号码!", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.etNoticeMobile, "12345");
        edit.getNbBar().nbRightText.performClick();
        assertEquals("号码格式不正确!", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.etNoticeMobile, "13900000003");
        // A notice at 10:30 falls after the 09:30 start, which is the last refusal.
        choose(edit, R.id.tvNoticeTime, 21, 10);
        edit.getNbBar().nbRightText.performClick();
        assertEquals("提醒时间不能晚于开始时间!", ShadowToast.getTextOfLatestToast());
        // No refused save reached the server, and the screen stayed open.
        assertTrue(server.schedules.isEmpty());
        assertTrue(!edit.isFinishing());
    }
}
