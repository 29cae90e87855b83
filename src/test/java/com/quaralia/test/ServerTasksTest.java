/*
 * Calls server tasks directly through ScheduleTest.run and checks the JSON that each one hands
 * back. A setup step sets the user guid before every test, so tasks act as u-zhangsan unless a
 * test switches the user. area and first reach into the UserArea lists. files writes temporary
 * files whose content is their name, and upload sends those files through the attachment task
 * under a type and an owner guid.
 */
package com.quaralia.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.task.MOAAddress_GetAllSecondTask;
import com.quaralia.mobileoa.task.MOAAttachUploadTask;
import com.quaralia.mobileoa.task.MOANetDiskChildFileTask;
import com.quaralia.mobileoa.task.MOANetDiskGetFolersViewTask;
import com.quaralia.mobileoa.task.MOAWebInfoGetViewTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.taicang.task.QD_GetUserInZKRoleTask;
import com.quaralia.taicang.task.TC_UpdateIsSendTask;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The server tasks that no screen starts, called as the app's public calls. */
public class ServerTasksTest extends AppTest {

    @Before
    public void asZhangsan() {
        // This runs before each test, so a guid switched inside one test does not carry into the
        // next.
        FrmDBService.setConfigValue("MOAConfigKeys_UserGuid", "u-zhangsan");
    }

    static JsonArray area(Object reply, String list) {
        return ((JsonObject) reply).getAsJsonObject("UserArea").getAsJsonArray(list);
    }

    static String first(JsonArray list, String item, String field) {
        // Only the first element is read; an empty list makes JsonArray.get throw
        // IndexOutOfBoundsException.
        return list.get(0).getAsJsonObject().getAsJsonObject(item).get(field).getAsString();
    }

    static List<HashMap<String, Object>> files(String... names) throws Exception {
        List<HashMap<String, Object>> attaches = new ArrayList<HashMap<String, Object>>();
        for (String name : names) {
            // Each name gets its own temporary file, filled with the UTF-8 bytes of the name so
            // that the files differ.
            File file = File.createTempFile("upload", ".bin");
            Files.write(file.toPath(), name.getBytes("UTF-8"));
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", name);
            map.put("path", file.getAbsolutePath());
            // Each map carries name and path; the refusal test builds one by hand with an
            // attachGuid added.
            attaches.add(map);
        }
        return attaches;
    }

    /**
     * This returns whatever the task hands back; the tests compare it with Boolean true or false.
     */
    static Object upload(String type, String clientGuid, List<HashMap<String, Object>> attaches) {
        return ScheduleTest.run(cb -> {
            MOAAttachUploadTask task = new MOAAttachUploadTask(1, cb);
            task.type = type;
            task.clientGuid = clientGuid;
            task.attches = attaches;
            return task;
        });
    }

    @Test
    public void netDiskListsFoldersAndTheFilesUploadedIntoThem() throws Exception {
        // Without ParentFolderGuid the folder task lists the top level; with "f-docs" it lists
        // that folder's children.
        JsonArray top = area(ScheduleTest.run(cb -> new MOANetDiskGetFolersViewTask(1, cb)), "FolderList");
        assertEquals("文档", first(top, "FolderInfo", "FolderName"));
        JsonArray inner = area(ScheduleTest.run(cb -> {
            MOANetDiskGetFolersViewTask task = new MOANetDiskGetFolersViewTask(1, cb);
            task.ParentFolderGuid = "f-docs";
            return task;
        }), "FolderList");
        assertEquals("2026", first(inner, "FolderInfo", "FolderName"));

        // Uploading as NetHardDisk with f-docs as client guid places the file in that folder, and
        // the listing keeps the name's space.
        assertEquals(true, upload("NetHardDisk", "f-docs", files("预算 表.xls")));
        JsonArray files = area(ScheduleTest.run(cb -> {
            MOANetDiskChildFileTask task = new MOANetDiskChildFileTask(1, cb);
            task.ParentFolderGuid = "f-docs";
            return task;
        }), "FileList");
        assertEquals(1, files.size());
        assertEquals("预算 表.xls", first(files, "FileInfo", "FileName"));
    }

    static JsonObject webInfo(String category, String keyWord, String page) {
        return (JsonObject) ScheduleTest.run(cb -> {
            MOAWebInfoGetViewTask task = new MOAWebInfoGetViewTask(1, cb);
            task.categoryGuid = category;
            task.keyWord = keyWord;
            task.currentPageIndex = page;
            return task;
        });
    }

    @Test
    public void webInfoPagesByTwentyAndFiltersByKeyword() {
        // A null page index returns 20 items and page "2" returns the other 5, starting at item
        // 21, so c-news holds 25 in all. An empty category with the keyword 通知 gives 3.
        assertEquals(20, area(webInfo("c-news", "", null), "InfoList").size());
        JsonArray second = area(webInfo("c-news", "", "2"), "InfoList");
        assertEquals(5, second.size());
        assertEquals("教育新闻 21", first(second, "InfoInfo", "Title"));
        assertEquals(3, area(webInfo("", "通知", "1"), "InfoList").size());
        // server.hosts records which host answered WebInfo_GetView_V6; it must be the authority of
        // GetGXHURL.
        assertEquals(URI.create(MOABaseInfo.GetGXHURL()).getAuthority(), server.hosts.get("WebInfo_GetView_V6"));
    }

    @Test
    public void eachUploadTypeLandsWithItsGuidAndARefusalStopsTheLoop() throws Exception {
        assertEquals(true, upload("PDF", "doc-1", files("批文 A&B.pdf")));
        assertEquals(true, upload("ZWWord", "item-1", files("正文.doc")));
        assertEquals(true, upload("NetHardDisk", "f-2026", files("a.txt")));
        List<String> owners = new ArrayList<String>();
        // The assertion relies on server.attaches iterating in upload order.
        for (JsonObject attach : server.attaches.values()) {
            owners.add(attach.get("Type").getAsString() + " " + attach.get("ClientGuid").getAsString());
        }
        assertEquals(List.of("PDF doc-1", "ZWWord item-1", "NetHardDisk f-2026"), owners);
        assertEquals("批文 A&B.pdf", server.attaches.values().iterator().next().get("ATTACHFILENAME").getAsString());

        // The entry with an unknown attachGuid is put first. The upload returns false and the
        // count stays at 3, so new.txt behind it is never sent.
        List<HashMap<String, Object>> mail = files("new.txt");
        HashMap<String, Object> gone = new HashMap<String, Object>();
        gone.put("name", "old.txt");
        gone.put("path", "");
        gone.put("attachGuid", "no-such-attach");
        mail.add(0, gone);
        assertEquals(false, upload("DBMail", "outbox-1", mail));
        assertEquals(3, server.attaches.size());
    }

    @Test
    public void zkRoleUpdateIsSendAndPartTimeListAnswer() {
        // The same call answers "1" for u-wangwu and "0" for u-zhangsan, so the role check follows
        // the configured user guid.
        FrmDBService.setConfigValue("MOAConfigKeys_UserGuid", "u-wangwu");
        JsonObject role = (JsonObject) ScheduleTest.run(cb -> new QD_GetUserInZKRoleTask(1, cb));
        assertEquals("1", role.getAsJsonObject("UserArea").get("IsInZKRole").getAsString());
        FrmDBService.setConfigValue("MOAConfigKeys_UserGuid", "u-zhangsan");
        role = (JsonObject) ScheduleTest.run(cb -> new QD_GetUserInZKRoleTask(1, cb));
        assertEquals("0", role.getAsJsonObject("UserArea").get("IsInZKRole").getAsString());

        ScheduleTest.run(cb -> {
            TC_UpdateIsSendTask task = new TC_UpdateIsSendTask(1, cb);
            task.RowGuid = "row-1";
            return task;
        });
        // The update task records the row guid it was given on the server.
        assertTrue(server.sentRowGuids.contains("row-1"));
        JsonArray partTime = area(ScheduleTest.run(cb -> new MOAAddress_GetAllSecondTask(1, cb)), "SecondOUList");
        assertEquals("u-lisi", first(partTime, "SecondOUInfo", "UserGuid"));
    }
}
