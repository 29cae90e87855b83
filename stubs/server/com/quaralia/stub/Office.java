/* Part of the OA server stand-in: mail, favourites, schedules, the net disk and web info. */
package com.quaralia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.quaralia.stub.OAServer.ok;
import static com.quaralia.stub.OAServer.list;
import static com.quaralia.stub.OAServer.refuse;
import static com.quaralia.stub.OAServer.str;

class Office {
    private static final String[] SCHEDULE_FIELDS = {"Subject", "Location", "Importance", "ActivityDescription",
            "FromDateTime", "ToDateTime", "SendTime", "IFNotice", "AllowTo"};

    static JsonObject call(OAServer s, String method, JsonObject p, JsonObject me) {
        if (me == null) {
            return null;
        }
        String userGuid = str(me, "UserGuid");
        JsonObject mail = s.mails.get(str(p, "MailGuid"));
        switch (method) {
            case "Email_Send_V6":
                return send(s, p, me);
            case "Email_GetDetail_V6":
                return mail == null ? refuse("邮件不存在") : ok(detail(s, mail));
            case "Email_GetFeedBackList_V6":
                return mail == null ? refuse("邮件不存在") : Methods.area("FeedBackList", list(rows(mail.getAsJsonArray("FeedBack")), "FeedBackInfo"));
            case "Email_AddFeedBack_V6": {
                if (mail == null) {
                    return refuse("邮件不存在");
                }
                JsonObject feedBack = new JsonObject();
                feedBack.addProperty("UserGuid", userGuid);
                feedBack.addProperty("DISPNAME", str(me, "DisplayName"));
                feedBack.addProperty("Content", str(p, "Content"));
                feedBack.addProperty("BackTime", OAServer.now());
                mail.getAsJsonArray("FeedBack").add(feedBack);
                return ok(null);
            }
            case "Email_AddReceiver_V6":
                if (mail == null) {
                    return refuse("邮件不存在");
                }
                addGuids(mail.getAsJsonArray("To"), str(p, "UserGuidList"));
                return ok(null);
            case "Email_ConvertTask_V6":
                if (mail == null) {
                    return refuse("邮件不存在");
                }
                mail.addProperty("NeedTaskMonitor", "1".equals(str(p, "NeedTaskMonitor")) ? "2" : "1");
                return ok(null);
            case "Collection_Check_V6": {
                JsonObject area = new JsonObject();
                area.addProperty("HasCollect", favourite(s, userGuid, str(p, "RelationGuid")) == null ? "0" : "1");
                return ok(area);
            }
            case "Collection_Add_V6": {
                JsonObject fav = new JsonObject();
                fav.addProperty("UserGuid", userGuid);
                for (String field : new String[]{"FavName", "FavType", "RelationGuid"}) {
                    fav.addProperty(field, str(p, field));
                }
                s.favourites.add(fav);
                return ok(null);
            }
            case "Collection_Delete_V6":
                s.favourites.remove(favourite(s, userGuid, str(p, "RelationGuid")));
                return ok(null);
            case "Schedule_Add_V6":
            case "Schedule_Update_V6":
                return saveSchedule(s, p, userGuid, method.equals("Schedule_Add_V6"));
            case "Schedule_Delete_V6": {
                JsonObject schedule = s.schedules.get(str(p, "ActivityID"));
                if (schedule == null || !str(schedule, "UserGuid").equals(userGuid)) {
                    return refuse("日程不存在");
                }
                s.schedules.remove(str(p, "ActivityID"));
                return ok(null);
            }
            case "Schedule_GetList_V6":
                return Methods.area("ScheduleList", list(scheduleList(s, p, userGuid), "ScheduleInfo"));
            case "NetHardDisk_GetFolersView":
                return Methods.area("FolderList", list(folders(s, userGuid, str(p, "ParentFolderGuid")), "FolderInfo"));
            case "NetHardDisk_GetFilesView":
                return Methods.area("FileList", list(files(s, userGuid, str(p, "ParentFolderGuid")), "FileInfo"));
            case "WebInfo_GetView_V6":
                return webInfo(s, p);
            default:
                return null;
        }
    }

    static List<JsonObject> rows(JsonArray array) {
        return Methods.rows(array, null, null);
    }

    static void addGuids(JsonArray target, String guids) {
        for (String guid : guids.split(";")) {
            if (!guid.isEmpty() && !target.toString().contains("\"" + guid + "\"")) {
                target.add(guid);
            }
        }
    }

    static JsonObject send(OAServer s, JsonObject p, JsonObject me) {
        if (str(p, "ToUserGuidList").isEmpty()) {
            return refuse("请选择收件人");
        }
        JsonObject mail = new JsonObject();
        String guid = Methods.newGuid();
        mail.addProperty("MailGuid", guid);
        mail.addProperty("FromUserGuid", str(me, "UserGuid"));
        for (String field : new String[]{"Subject", "MailContent", "IfNotice", "OutboxGuid"}) {
            mail.addProperty(field, str(p, field));
        }
        mail.addProperty("SENDTIME", OAServer.now());
        mail.addProperty("NeedTaskMonitor", "0");
        mail.add("To", new JsonArray());
        mail.add("CC", new JsonArray());
        mail.add("FeedBack", new JsonArray());
        addGuids(mail.getAsJsonArray("To"), str(p, "ToUserGuidList"));
        addGuids(mail.getAsJsonArray("CC"), str(p, "ChaoSongUserGuidList"));
        s.mails.put(guid, mail);
        JsonObject area = new JsonObject();
        area.addProperty("MailGuid", guid);
        return ok(area);
    }

    /** Names of the people of a guid array, "张三;李四". */
    static String names(OAServer s, JsonArray guids) {
        StringBuilder names = new StringBuilder();
        for (JsonElement guid : guids) {
            JsonObject user = s.user(guid.getAsString());
            names.append(names.length() == 0 ? "" : ";").append(user == null ? guid.getAsString() : str(user, "DisplayName"));
        }
        return names.toString();
    }

    static JsonObject detail(OAServer s, JsonObject mail) {
        JsonObject area = new JsonObject();
        for (String field : new String[]{"Subject", "MailContent", "SENDTIME", "FromUserGuid", "NeedTaskMonitor"}) {
            area.addProperty(field, str(mail, field));
        }
        area.addProperty("FROMDISPNAME", str(s.user(str(mail, "FromUserGuid")), "DisplayName"));
        area.addProperty("ToUserDispNameList", names(s, mail.getAsJsonArray("To")));
        area.addProperty("ChaoSongUserDispNameList", names(s, mail.getAsJsonArray("CC")));
        area.addProperty("SecretUserDispNameList", "");
        List<JsonObject> attaches = new ArrayList<JsonObject>();
        for (JsonObject attach : s.attaches.values()) {
            if (str(attach, "ClientGuid").equals(str(mail, "OutboxGuid"))) {
                attaches.add(attach);
            }
        }
        area.add("AttachList", list(attaches, "AttachInfo"));
        return area;
    }

    static JsonObject favourite(OAServer s, String userGuid, String relationGuid) {
        for (JsonObject fav : s.favourites) {
            if (str(fav, "UserGuid").equals(userGuid) && str(fav, "RelationGuid").equals(relationGuid)) {
                return fav;
            }
        }
        return null;
    }

    static JsonObject saveSchedule(OAServer s, JsonObject p, String userGuid, boolean add) {
        JsonObject schedule = add ? new JsonObject() : s.schedules.get(str(p, "ActivityID"));
        if (schedule == null || !add && !str(schedule, "UserGuid").equals(userGuid)) {
            return refuse("日程不存在");
        }
        if (str(p, "Subject").isEmpty()) {
            return refuse("请输入主题");
        }
        if (add) {
            schedule.addProperty("ActivityID", Methods.newGuid());
            schedule.addProperty("UserGuid", userGuid);
        }
        for (String field : SCHEDULE_FIELDS) {
            schedule.addProperty(field, str(p, field));
        }
        schedule.addProperty("TXMobile", str(p, "ReceivePhone"));
        schedule.addProperty("shareuserguid", str(p, "strUserGuids"));
        StringBuilder names = new StringBuilder();
        for (String guid : str(p, "strUserGuids").split(";")) {
            if (!guid.isEmpty()) {
                names.append(str(s.user(guid), "DisplayName")).append(';');
            }
        }
        schedule.addProperty("sharedisplayname", names.toString());
        s.schedules.put(str(schedule, "ActivityID"), schedule);
        JsonObject area = new JsonObject();
        area.addProperty("ActivityID", str(schedule, "ActivityID"));
        return ok(area);
    }

    /** The user's schedules (and those shared with the user) within the dates and with the keyword. */
    static List<JsonObject> scheduleList(OAServer s, JsonObject p, String userGuid) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject schedule : s.schedules.values()) {
            boolean mine = str(schedule, "UserGuid").equals(userGuid) || str(schedule, "shareuserguid").contains(userGuid + ";");
            boolean inRange = (str(p, "FromDateTime").isEmpty() || str(schedule, "ToDateTime").compareTo(str(p, "FromDateTime")) >= 0)
                    && (str(p, "ToDateTime").isEmpty() || str(schedule, "FromDateTime").compareTo(str(p, "ToDateTime")) <= 0);
            if (mine && inRange && str(schedule, "Subject").contains(str(p, "KeyWord"))) {
                rows.add(schedule);
            }
        }
        return rows;
    }

    static List<JsonObject> folders(OAServer s, String userGuid, String parent) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject folder : Methods.rows(s.seed.getAsJsonArray("folders"), "OwnerUserGuid", userGuid)) {
            if (str(folder, "ParentFolderGuid").equals(parent)) {
                rows.add(folder);
            }
        }
        return rows;
    }

    /** The files uploaded as NetHardDisk into the folder (the upload's ClientGuid). */
    static List<JsonObject> files(OAServer s, String userGuid, String folder) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject attach : s.attaches.values()) {
            if ("NetHardDisk".equals(str(attach, "Type")) && str(attach, "OwnerUserGuid").equals(userGuid)
                    && str(attach, "ClientGuid").equals(folder)) {
                JsonObject file = new JsonObject();
                file.addProperty("AttachGuid", str(attach, "AttachGuid"));
                file.addProperty("FileName", str(attach, "ATTACHFILENAME"));
                file.addProperty("FileSize", str(attach, "AttachLength"));
                file.addProperty("DownLoadUrl", str(attach, "DownLoadUrl"));
                rows.add(file);
            }
        }
        return rows;
    }

    /** Articles of a category, filtered by keyword, PageSize a page. */
    static JsonObject webInfo(OAServer s, JsonObject p) {
        List<JsonObject> matching = new ArrayList<JsonObject>();
        for (JsonObject category : Methods.rows(s.seed.getAsJsonArray("webInfoCategories"), null, null)) {
            if (!str(p, "CategoryGuid").isEmpty() && !str(category, "CategoryGuid").equals(str(p, "CategoryGuid"))) {
                continue;
            }
            for (int i = 1; i <= category.get("count").getAsInt(); i++) {
                String title = str(category, "Title") + " " + i;
                if (title.contains(str(p, "KeyWord"))) {
                    JsonObject info = new JsonObject();
                    info.addProperty("InfoGuid", str(category, "CategoryGuid") + "-" + i);
                    info.addProperty("Title", title);
                    info.addProperty("CategoryGuid", str(category, "CategoryGuid"));
                    matching.add(info);
                }
            }
        }
        int page = Integer.parseInt(str(p, "CurrentPageIndex"));
        int size = p.get("PageSize").getAsInt();
        JsonObject reply = Methods.area("InfoList", list(matching.subList(Math.min(matching.size(), (page - 1) * size),
                Math.min(matching.size(), page * size)), "InfoInfo"));
        reply.getAsJsonObject("UserArea").addProperty("TotalCount", String.valueOf(matching.size()));
        return reply;
    }
}
