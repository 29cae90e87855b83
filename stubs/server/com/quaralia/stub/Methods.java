/* Part of the OA server stand-in: the JSON methods of the OA web service. */
package com.quaralia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static com.quaralia.stub.OAServer.ok;
import static com.quaralia.stub.OAServer.list;
import static com.quaralia.stub.OAServer.refuse;
import static com.quaralia.stub.OAServer.str;

class Methods {
    private static final String[] USER_FIELDS = {"UserGuid", "SequenceId", "LoginID", "DisplayName", "Title", "Sex",
            "OrderNumber", "Email", "QQNumber", "PostalCode", "TelephoneOffice", "Mobile", "Fax", "TelephoneHome",
            "PostalAddress", "Description", "Mark", "IsSL", "ShortMobile", "BaseOUGuid", "OUGuid", "IsZK", "IsML",
            "PhotoUrl", "NTXExtNumber"};

    /** The reply to one method, or null for a method the server does not have. */
    static JsonObject call(OAServer s, String method, JsonObject p) {
        JsonObject me = s.user(str(p, "UserGuid"));
        switch (method) {
            case "UserLogin_V6":
                return login(s, p);
            case "Address_GetAllOUList_V6":
                return area("OuList", list(s.ous, "OuInfo"));
            case "Address_GetAllUserList_V6":
                return userPage(s, p);
            case "CheckIsChange": {
                JsonObject area = new JsonObject();
                area.addProperty("IsChange", changedSince(s.ous, str(p, "UpdateTime")).isEmpty()
                        && changedSince(s.users, str(p, "UpdateTime")).isEmpty() ? "0" : "1");
                return ok(area);
            }
            case "GetOUChangeInfo": {
                List<JsonObject> changed = changedSince(s.ous, str(p, "UpdateTime"));
                JsonObject area = new JsonObject();
                area.addProperty("UpdateTime", latest(changed, str(p, "UpdateTime")));
                if (changed.isEmpty()) {
                    area.addProperty("OuList", "");
                } else {
                    area.add("OuList", list(changed, "OuInfo"));
                }
                return ok(area);
            }
            case "GetUserChangeInfo": {
                List<JsonObject> changed = changedSince(s.users, str(p, "UpdateTime"));
                JsonObject area = area("UserList", list(userRows(changed), "UserInfo")).getAsJsonObject("UserArea");
                area.addProperty("UserCount", String.valueOf(changed.size()));
                area.addProperty("UpdateTime", latest(changed, str(p, "UpdateTime")));
                return ok(area);
            }
            case "UpdateIsSend":
                s.sentRowGuids.add(str(p, "RowGuid"));
                return ok(null);
            case "Address_GetAllSecondOUList_V6":
                return area("SecondOUList", list(rows(s.seed.getAsJsonArray("partTime"), null, null), "SecondOUInfo"));
            case "GetUserInZKRole_V6": {
                if (me == null) {
                    return refuse("用户不存在");
                }
                JsonObject area = new JsonObject();
                area.addProperty("IsInZKRole", str(me, "IsZK").equals("1") ? "1" : "0");
                return ok(area);
            }
            case "IM_GetGroupInfo_V6":
                return area("GroupList", list(memberOf(s, "imGroups", str(p, "UserGuid")), "GroupInfo"));
            case "MyAddress_GetGroupList_V6":
                return area("GroupList", list(rows(s.seed.getAsJsonArray("addressGroups"), "OwnerUserGuid",
                        str(p, "OwnerUserGuid")), "GroupInfo"));
            case "MyAddress_GetBookList_V6":
                return area("UserList", list(groupBook(s, str(p, "GroupGuid")), "UserInfo"));
            default:
                return Office.call(s, method, p, me);
        }
    }

    static JsonObject area(String name, JsonArray array) {
        JsonObject area = new JsonObject();
        area.add(name, array);
        return ok(area);
    }

    /** The rows of a seed list, those whose key has the value when a key is given. */
    static List<JsonObject> rows(JsonArray array, String key, String value) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            if (key == null || str(e.getAsJsonObject(), key).equals(value)) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    static List<JsonObject> memberOf(OAServer s, String seedList, String userGuid) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject group : rows(s.seed.getAsJsonArray(seedList), null, null)) {
            if (group.getAsJsonArray("Members").toString().contains("\"" + userGuid + "\"")) {
                rows.add(group);
            }
        }
        return rows;
    }

    static List<JsonObject> groupBook(OAServer s, String groupGuid) {
        List<JsonObject> book = new ArrayList<JsonObject>();
        for (JsonObject group : rows(s.seed.getAsJsonArray("addressGroups"), "GroupGuid", groupGuid)) {
            for (JsonElement member : group.getAsJsonArray("Members")) {
                JsonObject user = s.user(member.getAsString());
                JsonObject entry = new JsonObject();
                entry.addProperty("ObjectGuid", member.getAsString());
                entry.addProperty("ObjectName", user == null ? "" : str(user, "DisplayName"));
                book.add(entry);
            }
        }
        return book;
    }

    static List<JsonObject> changedSince(List<JsonObject> rows, String time) {
        List<JsonObject> changed = new ArrayList<JsonObject>();
        for (JsonObject row : rows) {
            if (str(row, "UpdateTime").compareTo(time) >= 0) {
                changed.add(row);
            }
        }
        return changed;
    }

    /** The time of the latest of the changes, or the time asked when there are none. */
    static String latest(List<JsonObject> changed, String asked) {
        String latest = asked;
        for (JsonObject row : changed) {
            if (str(row, "UpdateTime").compareTo(latest) > 0) {
                latest = str(row, "UpdateTime");
            }
        }
        return latest;
    }

    /** People as the app sees them: without password and change time. */
    static List<JsonObject> userRows(List<JsonObject> users) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject u : users) {
            JsonObject row = new JsonObject();
            for (String field : USER_FIELDS) {
                row.addProperty(field, str(u, field));
            }
            rows.add(row);
        }
        return rows;
    }

    static JsonObject login(OAServer s, JsonObject p) {
        for (JsonObject u : s.users) {
            if (str(u, "LoginID").equals(str(p, "LoginID"))
                    && (OAServer.md5(str(u, "Password")).equals(str(p, "Password")))) {
                JsonObject area = userRows(java.util.Collections.singletonList(u)).get(0);
                for (JsonObject ou : s.ous) {
                    if (str(ou, "OUGuid").equals(str(u, "OUGuid"))) {
                        area.addProperty("OUName", str(ou, "OUName"));
                    }
                }
                return ok(area);
            }
        }
        return refuse("用户名或密码错误");
    }

    /** One page of the people: CurrentPageIndex from 1, PageSize rows, UserCount in all. */
    static JsonObject userPage(OAServer s, JsonObject p) {
        int page = Integer.parseInt(str(p, "CurrentPageIndex"));
        int size = p.get("PageSize").getAsInt();
        List<JsonObject> all = userRows(s.users);
        List<JsonObject> rows = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        JsonObject area = area("UserList", list(rows, "UserInfo")).getAsJsonObject("UserArea");
        area.addProperty("UserCount", String.valueOf(all.size()));
        return ok(area);
    }

    static String newGuid() {
        return UUID.randomUUID().toString();
    }
}
