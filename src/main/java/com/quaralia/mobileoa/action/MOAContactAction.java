/*
 * Keeps a local SQLite copy of the organisation units and people in the directory and answers
 * directory lookups from that copy. Server requests are started as BaseTask objects. Responses for
 * the full and incremental syncs come back to refresh here, which picks a branch by task id,
 * writes rows into MOA_OU, MOA_User, their _Email tables or MOA_PartTimeJober, and then starts the
 * next request in the chain. A full sync runs synData, then the OU callback, then user pages of
 * PageSize rows until a shorter page arrives, and broadcasts progress after each page. Requests
 * for address groups, address books and the change check report to the activity instead. Most
 * methods reassign the shared db field from the singleton helper before use, but a few read it
 * without opening it.
 */
package com.quaralia.mobileoa.action;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.androidmobile.core.string.HanzhisToPinYin;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileim.task.GetGroupInfoTask;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.model.MOAMyAddressBookModel;
import com.quaralia.mobileoa.model.MOAMyAddressGroupModel;
import com.quaralia.mobileoa.model.MOAOUModel;
import com.quaralia.mobileoa.model.MOASecondOUModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.task.MOAAddress_GetAllOUListTask;
import com.quaralia.mobileoa.task.MOAAddress_GetAllSecondTask;
import com.quaralia.mobileoa.task.MOAAddress_GetAllUserListTask;
import com.quaralia.mobileoa.task.MOAMyAddressBookListTask;
import com.quaralia.mobileoa.task.MOAMyAddressGroupListTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.taicang.FrmDB.FrmDBOpenHelper;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.taicang.task.TC_CheckIsChangeTask;
import com.quaralia.taicang.task.TC_GetOUChangeInfoTask;
import com.quaralia.taicang.task.TC_GetUserChangeInfoTask;
import com.quaralia.taicang.task.TC_UpdateIsSendTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人
 */

public class MOAContactAction extends MOABaseAction implements
        BaseTask.BaseTaskCallBack {

    /**
     * Shared database handle. Most readers reassign it from dbHelper first. The bulk-insert,
     * update and insert helpers and the recursive guid collectors use whatever it already holds,
     * so the database must be opened before they run, as each refresh branch does just before
     * writing.
     */
    private SQLiteDatabase db;
    /**
     * One-based page number for the full user download. synData resets it to 1, and the user-list
     * callback increments it each time a full page of PageSize rows comes back.
     */
    private int currentIndex = 1;
    /**
     * Total user count taken from a response's UserCount. It is set only while it is still 0, so
     * later pages cannot change it until synData resets it.
     */
    private long allUserCount;
    /**
     * Running number of user rows written during a full sync; it is the numerator of synPercent.
     */
    private long synCount;
    /**
     * Progress fraction synCount / allUserCount sent in the progress broadcast. For example, 1000
     * rows written out of 2500 gives 0.4.
     */
    private float synPercent;
    /**
     * Timestamps for the timing log lines. The request starters set startTime and the bulk-insert
     * helpers set endTime. setOuList_email logs the pair that setOuList left without updating
     * endTime.
     */
    long startTime, endTime;
    // 广播的action
    public static final String BroadCast_SynPercent_Action = "BroadCast_SynPercent_Action";
    // 缓存数据库的key
    public static final String Key_Syn_Time = "Key_Syn_Time";

    /**
     * Each task id is distinct, so refresh can tell the responses apart. The ids for address
     * groups, address books and the change check go to tasks that report to the activity, not to
     * this class.
     */
    public static final int GET_ALL_OU_LIST_TASKID = 0x3001;// 组织信息数据同步
    public static final int GET_ALL_USER_LIST_TASKID = 0x3002;// 人员信息数据同步

    public static final int GET_MY_GROUP_ADDRESS_TASKID = 0x3003;// 获取我的地址组
    public static final int GET_MY_BOOK_ADDRESS_TASKID = 0x3004;// 获取我地址组下的通讯录列表
    public static final int GetGroupInfoTaskID = 0x3005;// 获取群组信息

    public static final int GET_ALL_NEW_OU_LIST_TASKID = 0x3007;// 组织信息
    public static final int GET_ALL_NEW_USER_LIST_TASKID = 0x3008;// 人员信息
    public static final int GET_UserInZKRole_TASKID = 0x3006;
    public static final int updateIsSendTaskTaskID = 0x3009;
    public static final int checkIsChangeTask_TASKID = 0x3010;

    public static final int GET_ALL_Second_OU_LIST_TASKID = 0x3011;// 兼任人员信息数据同步

    /**
     * Singleton helper through which every query and write in this class opens its database.
     */
    FrmDBOpenHelper dbHelper = FrmDBOpenHelper.getInstance();

    /**
     * The activity passed here is used for the loading views, the progress broadcasts,
     * FrmTaskDealFlow, and as the callback for requests whose answers go to the screen.
     */
    public MOAContactAction(MOABaseActivity _activity) {
        super(_activity);
    }

    /**
     * Builds a user model by reflection. For each field declared on MOAUserModel, a non-null map
     * entry with the same name is converted with toString and written into the field. Map keys
     * that match no field are ignored, and fields with no entry keep their defaults. A field that
     * cannot be accessed is printed and skipped. Setting a String into a field of another type
     * throws IllegalArgumentException, which is not caught here.
     */
    public MOAUserModel getUserModelByMap(HashMap<String, Object> map) {
        MOAUserModel m = new MOAUserModel();
        Class c = m.getClass();
        Field[] fields = c.getDeclaredFields();
        for (Field f : fields) {
            if (map.get(f.getName()) != null) {
                String value = map.get(f.getName()).toString();
                try {
                    f.set(m, value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return m;
    }

    /**
     * Does the same reflective copy for MOAOUModel. For example, a map holding OUGuid "g1" and
     * OUName "Dept" fills those two fields and leaves the rest as constructed.
     */
    public MOAOUModel getOUModelByMap(HashMap<String, Object> map) {
        MOAOUModel m = new MOAOUModel();
        Class c = m.getClass();
        Field[] fields = c.getDeclaredFields();
        for (Field f : fields) {
            if (map.get(f.getName()) != null) {
                String value = map.get(f.getName()).toString();
                try {
                    f.set(m, value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return m;
    }

    // 获得我的地址组列表
    public void getMyAddressGroup() {
        // The answer goes to the activity, cast to BaseTaskCallBack, and not to refresh here. The
        // activity must implement that interface or the cast throws ClassCastException. The owning
        // OU and user come from the stored configuration.
        MOAMyAddressGroupListTask getMyAddressGroupTask = new MOAMyAddressGroupListTask(
                GET_MY_GROUP_ADDRESS_TASKID, (BaseTask.BaseTaskCallBack) activity);
        getMyAddressGroupTask.type = "";
        getMyAddressGroupTask.BaseOuGuid = FrmDBService
                .getConfigValue("MOAConfigKeys_OuGuid");
        getMyAddressGroupTask.OwnerUserGuid = FrmDBService
                .getConfigValue("MOAConfigKeys_UserGuid");
        getMyAddressGroupTask.start();
    }

    public void CheckIsChange() {
        // Sends the stored MOAConfigKeys_UpDataTime so the server can report changes since that
        // time. The answer reaches the activity under checkIsChangeTask_TASKID.
        TC_CheckIsChangeTask checkIsChangeTask = new TC_CheckIsChangeTask(
                checkIsChangeTask_TASKID, (BaseTask.BaseTaskCallBack) activity);
        checkIsChangeTask.UpdateTime = FrmDBService
                .getConfigValue("MOAConfigKeys_UpDataTime");
        checkIsChangeTask.start();
    }

    // ------------------------我的地址组-------------------------------

    // 根据登录名得到用户的昵称
    public String getNickNameByLoginId(String loginid) {
        // Returns "" when no MOA_User row has this LoginID. When several rows match, the first row
        // the query yields wins, because only one moveToNext is made. Unlike most readers here, it
        // opens the readable database.
        String nickname = "";
        db = dbHelper.getReadableDatabase();
        Cursor uc = db.rawQuery("select DisplayName from MOA_User where LoginID = ?", new String[]{loginid});
        if (uc.moveToNext()) {
            nickname = uc.getString(0);
        }
        uc.close();
        return nickname;
    }

    // 获得我的地址组下的通讯录列表
    public void getMyAddressBook(String GroupGuid) {
        // Like getMyAddressGroup, the answer reaches the activity, here under
        // GET_MY_BOOK_ADDRESS_TASKID. GroupGuid selects which address group's entries are
        // requested.
        MOAMyAddressBookListTask getMyAddressBookTask = new MOAMyAddressBookListTask(
                GET_MY_BOOK_ADDRESS_TASKID, (BaseTask.BaseTaskCallBack) activity);
        getMyAddressBookTask.type = "";
        getMyAddressBookTask.OwnerUserGuid = FrmDBService
                .getConfigValue("MOAConfigKeys_UserGuid");
        getMyAddressBookTask.GroupGuid = GroupGuid;
        getMyAddressBookTask.BaseOuGuid = FrmDBService
                .getConfigValue("MOAConfigKeys_OuGuid");
        getMyAddressBookTask.start();
    }

    // 得到地址组列表
    public ArrayList<MOAMyAddressGroupModel> getGroupListByJson(JsonObject obj) {
        // Reads UserArea.GroupList, passing GroupInfo as the third argument to
        // JsonUtil.DocumentJson. A missing UserArea throws before the try. A failure while reading
        // the list is printed, and the empty list created first is returned.
        ArrayList<MOAMyAddressGroupModel> ouList = new ArrayList<MOAMyAddressGroupModel>();
        JsonObject asJsonObject = obj.get("UserArea").getAsJsonObject();
        try {
            JsonArray groupArray = asJsonObject.getAsJsonArray("GroupList");
            ouList = (ArrayList<MOAMyAddressGroupModel>) JsonUtil.DocumentJson(
                    groupArray, MOAMyAddressGroupModel.class, "GroupInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ouList;
    }

    // 通过loginid 获得UserGuid
    public String getUserGuidByLoginId(String loginId) {
        // Returns the UserGuid column of the first row with this LoginID, or "" when none matches.
        db = dbHelper.getWritableDatabase();
        String userGuid = "";
        Cursor uc = db.rawQuery("select * from MOA_User where LoginID = ?", new String[]{loginId});
        if (uc.moveToNext()) {
            userGuid = uc.getString(uc.getColumnIndex("UserGuid"));
        }
        uc.close();
        return userGuid;
    }

    // 得到地址组下的通讯录列表
    public ArrayList<MOAMyAddressBookModel> getBookListByJson(JsonObject obj) {
        // Same shape as getGroupListByJson but reads UserArea.UserList with UserInfo. Any failure
        // inside the try yields a fresh empty list without logging. A missing UserArea still
        // throws.
        ArrayList<MOAMyAddressBookModel> userList = new ArrayList<MOAMyAddressBookModel>();

        JsonObject asJsonObject = obj.get("UserArea").getAsJsonObject();
        try {
            JsonArray bookArray = asJsonObject.getAsJsonArray("UserList");
            userList = (ArrayList<MOAMyAddressBookModel>) JsonUtil.DocumentJson(
                    bookArray, MOAMyAddressBookModel.class, "UserInfo");
        } catch (Exception e) {
            userList = new ArrayList<MOAMyAddressBookModel>();
        }
        return userList;
    }

    // 获得通讯录列表
    public ArrayList<HashMap<String, Object>> getMyAddressBookList(
            ArrayList list) {
        // Merges address groups and address-book entries into the map shape the directory lists
        // use. Groups become type "ou" with OUName and OUGuid. Anything else is cast to
        // MOAMyAddressBookModel and becomes type "user" with an empty OUName and Title, so an
        // element of another class throws ClassCastException. Input order is kept: a group
        // followed by a book gives an ou map and then a user map.
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (Object obj : list) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (obj instanceof MOAMyAddressGroupModel) {
                MOAMyAddressGroupModel group = (MOAMyAddressGroupModel) obj;
                map.put("type", "ou");
                map.put("OUName", group.GroupName);
                map.put("OUGuid", group.GroupGuid);
            } else {
                MOAMyAddressBookModel book = (MOAMyAddressBookModel) obj;
                map.put("type", "user");
                map.put("OUName", "");
                map.put("Title", "");
                map.put("DisplayName", book.ObjectName);
                map.put("UserGuid", book.ObjectGuid);
            }
            data.add(map);
        }
        return data;
    }

    // ------------------------组织结构-------------------------------

    // 获得所有信息列表
    public ArrayList<HashMap<String, Object>> getAllUserByOuGuid(String OuGuid) {
        // Child OUs of OuGuid come first, one map per row holding every MOA_OU column plus type
        // "ou". Users whose OUGuid is OuGuid follow, each with type "user" and a separately
        // looked-up OUName. An unknown OuGuid yields an empty list.
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from MOA_OU where ParentOUGuid= ?", new String[]{OuGuid});
        // Keys come from the cursor's column names, so every table column becomes a map key.
        // Values are read as strings, and NULL columns give null values.
        String[] names = c.getColumnNames();
        while (c.moveToNext()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("type", "ou");
            for (String name : names) {
                map.put(name, c.getString(c.getColumnIndex(name)));
            }
            list.add(map);
        }
        c.close();
        Cursor uc = db.rawQuery("select * from MOA_User where OUGuid = ?", new String[]{OuGuid});
        String[] unames = uc.getColumnNames();
        while (uc.moveToNext()) {
            HashMap<String, Object> umap = new HashMap<String, Object>();
            umap.put("type", "user");
            for (String name : unames) {
                umap.put(name, uc.getString(uc.getColumnIndex(name)));
            }
            // OUGuid is read back from the map, so a user row with a NULL OUGuid makes toString
            // throw NullPointerException. getOuNameByOuGuid gives "" when the OU is not in MOA_OU.
            umap.put("OUName", getOuNameByOuGuid(umap.get("OUGuid").toString()));
            list.add(umap);
        }
        uc.close();
        return list;
    }

    /**
     * Filtered variant. A child OU is listed only if getAllUserByOuGuidAndXJ_ finds a matching
     * user somewhere below it. Direct users must have IsSL equal to the argument, for example "1".
     */
    public ArrayList<HashMap<String, Object>> getAllUserByOuGuidAndXJ(String OuGuid, String IsSL) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from MOA_OU where ParentOUGuid= ?", new String[]{OuGuid});
        String[] names = c.getColumnNames();
        while (c.moveToNext()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("type", "ou");
            for (String name : names) {
                map.put(name, c.getString(c.getColumnIndex(name)));
            }
            // Each child costs a recursive walk of its subtree, with one query per OU and per
            // leaf, so deep trees make this listing slower.
            if (getAllUserByOuGuidAndXJ_(map.get("OUGuid").toString(), IsSL)) {
                list.add(map);
            }
        }
        c.close();
        Cursor uc = db.rawQuery("select * from MOA_User where OUGuid = ? AND IsSL = ? ", new String[]{OuGuid, IsSL});
        String[] unames = uc.getColumnNames();
        while (uc.moveToNext()) {
            HashMap<String, Object> umap = new HashMap<String, Object>();
            umap.put("type", "user");
            for (String name : unames) {
                umap.put(name, uc.getString(uc.getColumnIndex(name)));
            }
            umap.put("OUName", getOuNameByOuGuid(umap.get("OUGuid").toString()));
            list.add(umap);
        }
        uc.close();
        return list;
    }

    /**
     * Same as getAllUserByOuGuidAndXJ but filters on IsML, keeping child OUs through
     * getAllUserByOuGuidAndZC_.
     */
    public ArrayList<HashMap<String, Object>> getAllUserByOuGuidAndZC(String OuGuid, String IsML) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from MOA_OU where ParentOUGuid= ? ", new String[]{OuGuid});
        String[] names = c.getColumnNames();
        while (c.moveToNext()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("type", "ou");
            for (String name : names) {
                map.put(name, c.getString(c.getColumnIndex(name)));
            }
            if (getAllUserByOuGuidAndZC_(map.get("OUGuid").toString(), IsML)) {
                list.add(map);
            }
        }
        c.close();
        Cursor uc = db.rawQuery("select * from MOA_User where OUGuid = ? AND IsML = ?", new String[]{OuGuid, IsML});
        String[] unames = uc.getColumnNames();
        while (uc.moveToNext()) {
            HashMap<String, Object> umap = new HashMap<String, Object>();
            umap.put("type", "user");
            for (String name : unames) {
                umap.put(name, uc.getString(uc.getColumnIndex(name)));
            }
            umap.put("OUName", getOuNameByOuGuid(umap.get("OUGuid").toString()));
            list.add(umap);
        }

        uc.close();
        return list;
    }

    /**
     * Returns only the child OUs of OuGuid, in the map shape used above. The recursive filters
     * call it at each level.
     */
    public ArrayList<HashMap<String, Object>> getOusByOuGuid(String OuGuid) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from MOA_OU where ParentOUGuid= ? ", new String[]{OuGuid});
        String[] names = c.getColumnNames();
        while (c.moveToNext()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("type", "ou");
            for (String name : names) {
                map.put(name, c.getString(c.getColumnIndex(name)));
            }
            list.add(map);
        }
        c.close();
        return list;
    }

    /**
     * Returns the direct users of OuGuid whose IsML equals the argument, each with OUName added.
     */
    public ArrayList<HashMap<String, Object>> getUsersByOuGuid(String OuGuid, String IsML) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        db = dbHelper.getWritableDatabase();
        Cursor uc = db.rawQuery("select * from MOA_User where OUGuid = ? AND IsML = ?", new String[]{OuGuid, IsML});
        String[] unames = uc.getColumnNames();
        while (uc.moveToNext()) {
            HashMap<String, Object> umap = new HashMap<String, Object>();
            umap.put("type", "user");
            for (String name : unames) {
                umap.put(name, uc.getString(uc.getColumnIndex(name)));
            }
            umap.put("OUName", getOuNameByOuGuid(umap.get("OUGuid").toString()));
            list.add(umap);
        }
        uc.close();
        return list;
    }

    /**
     * Returns the direct users of OuGuid whose IsSL equals the argument, each with OUName added.
     */
    public ArrayList<HashMap<String, Object>> getUsersByOuGuid_(String OuGuid, String IsSL) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        db = dbHelper.getWritableDatabase();
        Cursor uc = db.rawQuery("select * from MOA_User where OUGuid = ? AND IsSL = ? ", new String[]{OuGuid, IsSL});
        String[] unames = uc.getColumnNames();
        while (uc.moveToNext()) {
            HashMap<String, Object> umap = new HashMap<String, Object>();
            umap.put("type", "user");
            for (String name : unames) {
                umap.put(name, uc.getString(uc.getColumnIndex(name)));
            }
            umap.put("OUName", getOuNameByOuGuid(umap.get("OUGuid").toString()));
            list.add(umap);
        }
        uc.close();
        return list;
    }

    /**
     * Reports whether the subtree under OuGuid holds a user with this IsML. A leaf OU answers by
     * its own users. An OU with children answers only by recursing into them, so its own direct
     * users are not counted. Example: A has one childless child B, and B holds one user with IsML
     * "1". For A the child list is non-empty; B has no children and one user, so B returns true
     * and so does A. The loop keeps going after a child returns true.
     */
    public boolean getAllUserByOuGuidAndZC_(String OuGuid, String IsML) {
        boolean flag = false;

        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        list.addAll(getOusByOuGuid(OuGuid));
        if (list.size() == 0 && getUsersByOuGuid(OuGuid, IsML).size() == 0) {
            flag = false;
        } else {
            if (list.size() == 0) {
                flag = true;
            } else {
                for (HashMap map : list) {
                    if (getAllUserByOuGuidAndZC_(map.get("OUGuid").toString(), IsML)) {
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Same walk as getAllUserByOuGuidAndZC_, but filters on IsSL using getUsersByOuGuid_.
     */
    public boolean getAllUserByOuGuidAndXJ_(String OuGuid, String IsSL) {
        boolean flag = false;
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        list.addAll(getOusByOuGuid(OuGuid));
        if (list.size() == 0 && getUsersByOuGuid_(OuGuid, IsSL).size() == 0) {
            flag = false;
        } else {
            if (list.size() == 0) {
                flag = true;
            } else {
                for (HashMap map : list) {
                    if (getAllUserByOuGuidAndXJ_(map.get("OUGuid").toString(), IsSL)) {
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Child OUs always come from MOA_OU_Email. Users are appended only when MOAConfigKeys_IsZK is
     * "1" and the base OU's Description is "学校". Otherwise the result holds only the OUs.
     */
    public ArrayList<HashMap<String, Object>> getAllUserByOuGuid_email(String OuGuid) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        db = dbHelper.getWritableDatabase();
        Cursor c = db
                .rawQuery("select * from MOA_OU_Email where ParentOUGuid= ? ", new String[]{OuGuid});
        String[] names = c.getColumnNames();
        while (c.moveToNext()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("type", "ou");
            for (String name : names) {
                map.put(name, c.getString(c.getColumnIndex(name)));
            }
            list.add(map);
        }
        c.close();
        if (FrmDBService.getConfigValue("MOAConfigKeys_IsZK").equals(
                "1")
                && getDesFromOUGuid(
                FrmDBService
                        .getConfigValue("MOAConfigKeys_BaseOuguid"))
                .equals("学校")) {
            // getouguid collects every OU below the fixed parent guid, and membership decides
            // where users come from. OUs inside that subtree list users from MOA_User, others from
            // MOA_User_Email. Both branches then append part-time holders.
            List<String> ouguids = getouguid("17f30775-5cb2-448d-9ffd-1f4ced2e0814");
            if (ouguids.contains(OuGuid)) {
                Cursor uc = db.rawQuery("select * from MOA_User where OUGuid = ? ", new String[]{OuGuid});
                String[] unames = uc.getColumnNames();
                while (uc.moveToNext()) {
                    HashMap<String, Object> umap = new HashMap<String, Object>();
                    umap.put("type", "user");
                    for (String name : unames) {
                        umap.put(name, uc.getString(uc.getColumnIndex(name)));
                    }
                    umap.put("OUName", getOuNameByOuGuid(umap.get("OUGuid").toString()));
                    list.add(umap);
                }
                uc.close();
                {
                    // Guids are gathered and the cursor closed before getUserDetailByGuid runs its
                    // own queries. Each UserGuid needs a MOA_User row: a missing one gives an
                    // empty map, and reading its OUGuid then throws NullPointerException. The
                    // part-time row's own Title and Tel are not used; the details come from
                    // MOA_User.
                    Cursor sc = db.rawQuery("select * from MOA_PartTimeJober where OUGuid = ?", new String[]{OuGuid});
                    ArrayList<String> userGuids = new ArrayList<String>();
                    while (sc.moveToNext()) {
                        String userGuid = sc.getString(sc.getColumnIndex("UserGuid"));
                        userGuids.add(userGuid);
                    }
                    sc.close();
                    for (String userGuid : userGuids) {
                        HashMap<String, Object> map = getUserDetailByGuid(userGuid);
                        map.put("OUName", getOuNameByOuGuid(map.get("OUGuid").toString()));
                        list.add(map);
                    }
                }

            } else {
                // Outside the subtree, users come from the email table, but OUName is still looked
                // up in MOA_OU, not MOA_OU_Email.
                Cursor uc = db.rawQuery("select * from MOA_User_Email where OUGuid = ? ", new String[]{OuGuid});
                String[] unames = uc.getColumnNames();
                while (uc.moveToNext()) {
                    HashMap<String, Object> umap = new HashMap<String, Object>();
                    umap.put("type", "user");
                    for (String name : unames) {
                        umap.put(name, uc.getString(uc.getColumnIndex(name)));
                    }
                    umap.put("OUName", getOuNameByOuGuid(umap.get("OUGuid").toString()));
                    list.add(umap);
                }
                uc.close();
                {
                    // Same part-time append as the other branch, so a person found both in
                    // MOA_User_Email and among the part-time rows for this OU is listed once per
                    // source.
                    Cursor sc = db.rawQuery("select * from MOA_PartTimeJober where OUGuid = ?", new String[]{OuGuid});
                    ArrayList<String> userGuids = new ArrayList<String>();
                    while (sc.moveToNext()) {
                        String userGuid = sc.getString(sc.getColumnIndex("UserGuid"));
                        userGuids.add(userGuid);
                    }
                    sc.close();
                    for (String userGuid : userGuids) {
                        HashMap<String, Object> map = getUserDetailByGuid(userGuid);
                        map.put("OUName", getOuNameByOuGuid(map.get("OUGuid").toString()));
                        list.add(map);
                    }
                }

            }
        }
        return list;
    }

    /**
     * Returns the UserGuid of users in OuGuid with IsZK = 1. It reads the shared db field as an
     * earlier call left it and does not open it, so calling it before any other database method
     * here throws NullPointerException.
     */
    public List<String> getAllUsersByOUguid(String OuGuid) {
        List<String> guids = new ArrayList<String>();
        Cursor uc = db.rawQuery(
                "select * from MOA_User where OUGuid = ? AND IsZK = 1",
                new String[]{OuGuid});
        while (uc.moveToNext()) {
            guids.add(uc.getString(uc.getColumnIndex("UserGuid")));
        }
        uc.close();
        return guids;
    }

    /**
     * Returns the direct child OU guids of OuGuid in query order. Like getAllUsersByOUguid, it
     * relies on db having been opened earlier.
     */
    public List<String> getAllouguidsByOUguid(String OuGuid) {
        List<String> guids = new ArrayList<String>();
        Cursor uc = db.rawQuery(
                "select * from MOA_OU where ParentOUGuid = ? ",
                new String[]{OuGuid});
        while (uc.moveToNext()) {
            guids.add(uc.getString(uc.getColumnIndex("OUGuid")));
        }
        uc.close();
        return guids;
    }

    /**
     * Returns "" when the OU is unknown. When several rows match, the last row's Description wins.
     * A NULL Description comes back as null, not "".
     */
    public String getDesFromOUGuid(String OuGuid) {
        String des = "";
        db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from MOA_OU where OUGuid = ? ", new String[]{OuGuid});
        while (c.moveToNext()) {
            des = c.getString(c.getColumnIndex("Description"));
        }
        c.close();
        return des;
    }


    /**
     * Returns a map of every MOA_User column for the user, plus type "user" and an empty OUName.
     * No matching row gives an empty map, and later duplicate rows overwrite earlier ones.
     */
    public HashMap<String, Object> getUserDetailByGuid(String userguid) {
        db = dbHelper.getWritableDatabase();
        Cursor uc = db.rawQuery("select * from MOA_User where UserGuid = ?", new String[]{userguid});
        String[] unames = uc.getColumnNames();
        HashMap<String, Object> umap = new HashMap<String, Object>();
        while (uc.moveToNext()) {

            umap.put("type", "user");
            for (String name : unames) {
                umap.put(name, uc.getString(uc.getColumnIndex(name)));
            }
            umap.put("OUName", "");

        }
        uc.close();
        return umap;
    }

    /**
     * Returns the OUGuid of the last matching row, or "" when the user is unknown.
     */
    public String getUserOuGuidByGuid(String userguid) {
        db = dbHelper.getWritableDatabase();
        Cursor uc = db.rawQuery("select * from MOA_User where UserGuid = ?", new String[]{userguid});
        String OUGuid = "";
        while (uc.moveToNext()) {
            OUGuid = uc.getString(uc.getColumnIndex("OUGuid"));
        }
        uc.close();
        return OUGuid;
    }

    /**
     * Looks the OU up in MOA_OU and returns "" when it is absent. Every user listing uses it to
     * fill OUName.
     */
    public String getOuNameByOuGuid(String ouGuid) {
        db = dbHelper.getWritableDatabase();
        Cursor c = db
                .rawQuery("select OUName from MOA_OU where OUGuid= ?", new String[]{ouGuid});
        String ouName = "";
        while (c.moveToNext()) {
            ouName = c.getString(0);
        }
        c.close();
        return ouName;
    }

    /**
     * Reads MOA_OU_Email, so it finds only the OUs that setOuList_email copied there, returning ""
     * for the rest.
     */
    public String getModelByOuGuid(String ouGuid) {
        db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select OUName from MOA_OU_Email where OUGuid= ?", new String[]{ouGuid});
        String ouName = "";
        while (c.moveToNext()) {
            ouName = c.getString(0);
        }
        c.close();
        return ouName;
    }

    /**
     * Returns every user in MOA_User in the list-map shape, with one extra OU-name query per user.
     */
    public ArrayList getAllUser() {
        ArrayList list = new ArrayList();
        db = dbHelper.getWritableDatabase();
        Cursor uc = db.rawQuery("select * from MOA_User", null);
        String[] unames = uc.getColumnNames();
        while (uc.moveToNext()) {
            HashMap<String, Object> umap = new HashMap<String, Object>();
            umap.put("type", "user");
            for (String name : unames) {
                umap.put(name, uc.getString(uc.getColumnIndex(name)));
            }
            umap.put("OUName", getOuNameByOuGuid(umap.get("OUGuid").toString()));
            list.add(umap);
        }
        uc.close();
        return list;
    }

    /**
     * The keyword is wrapped as %keyWord% for all three columns, so "zh" matches anywhere in
     * DisplayName, NamePYShou or Mobile. Any % or _ in the keyword acts as a LIKE wildcard. An
     * empty keyword matches every row where one of the three columns is non-NULL.
     */
    public ArrayList getUserByKeyWord(String keyWord) {
        ArrayList list = new ArrayList();
        db = dbHelper.getWritableDatabase();
        Cursor uc = db
                .rawQuery(
                        "select * from MOA_User where DisplayName like ? or NamePYShou like ? or Mobile like ?",
                        new String[]{"%" + keyWord + "%",
                                "%" + keyWord + "%", "%" + keyWord + "%"});
        String[] unames = uc.getColumnNames();
        while (uc.moveToNext()) {
            HashMap<String, Object> umap = new HashMap<String, Object>();
            umap.put("type", "user");
            for (String name : unames) {
                umap.put(name, uc.getString(uc.getColumnIndex(name)));
            }
            umap.put("OUName", getOuNameByOuGuid(umap.get("OUGuid").toString()));
            list.add(umap);
        }
        uc.close();
        return list;
    }

    // ------------------------------同步数据----------------------------------

    public void synData() {
        // Full sync entry point. Counters are reset so progress starts from zero. The four
        // directory tables are emptied outright, so lookups return nothing until the OU and user
        // callbacks refill them. MOA_PartTimeJober is not cleared here.
        currentIndex = 1;
        synCount = 0;
        allUserCount = 0;
        db = dbHelper.getWritableDatabase();
        db.delete("MOA_OU", null, null);
        db.delete("MOA_User", null, null);
        db.delete("MOA_OU_Email", null, null);
        db.delete("MOA_User_Email", null, null);
        // The OU request starts the chain: its callback stores OUs and calls getAllUserList, whose
        // callback keeps paging. The group request runs alongside, and its response only passes
        // through FrmTaskDealFlow.
        getAllOUList();
        if (MOABaseInfo.isWxxEnable() == 1) {
            getAllGroupsList();
        }

    }

    /**
     * The loading view shown here is hidden in the new-user callback.
     */
    public void synNewData() {
        // Incremental path. It starts from the OU change list, whose callback requests the user
        // changes, and both requests take MOAConfigKeys_UpDataTime as their starting point.
        activity.showLoading();
        getAllNewOUList();
    }

    public boolean hasSynData() {
        boolean flag = false;
        db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from MOA_User", null);
        if (c.moveToNext()) {
            flag = true;
        }
        c.close();
        Log.i("casey", flag + "");
        // The returned value follows MOAConfigKeys_isLogined alone: "0" gives true, and any other
        // value gives false.
        if (FrmDBService.getConfigValue("MOAConfigKeys_isLogined").equals("0")) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    private void getAllNewOUList() {

        // Asks for OU changes since the stored MOAConfigKeys_UpDataTime and reports to refresh
        // under GET_ALL_NEW_OU_LIST_TASKID.
        TC_GetOUChangeInfoTask getOUChangeInfoTask = new TC_GetOUChangeInfoTask(
                GET_ALL_NEW_OU_LIST_TASKID, this);
        getOUChangeInfoTask.UpdateTime = FrmDBService
                .getConfigValue("MOAConfigKeys_UpDataTime");
        getOUChangeInfoTask.start();

    }

    public void getAllNewUserList() {

        // The OU-change callback calls this right after saving the server's UpdateTime. The user
        // request therefore carries that newer time, not the time sent with the OU request.
        TC_GetUserChangeInfoTask getUserChangeInfoTask = new TC_GetUserChangeInfoTask(
                GET_ALL_NEW_USER_LIST_TASKID, this);
        getUserChangeInfoTask.UpdateTime = FrmDBService
                .getConfigValue("MOAConfigKeys_UpDataTime");
        getUserChangeInfoTask.start();

    }

    // --------------------------------------组织机构数据
    // 逻辑-------------------------------------------------
    private void getAllOUList() {
        // Timing starts here, and setOuList logs the elapsed whole seconds. Integer division
        // truncates, so 2500 ms logs as 2s.
        startTime = System.currentTimeMillis();

        MOAAddress_GetAllOUListTask getAllOUListTask = new MOAAddress_GetAllOUListTask(
                GET_ALL_OU_LIST_TASKID, this);
        getAllOUListTask.start();

    }

    private void getAllGroupsList() {
        // The reply arrives under GetGroupInfoTaskID and only passes through FrmTaskDealFlow in
        // refresh.
        GetGroupInfoTask getGroupInfoTask = new GetGroupInfoTask(
                GetGroupInfoTaskID, this);
        getGroupInfoTask.start();
    }

    private void setOuList(ArrayList<MOAOUModel> ouList) {
        // Inserts every OU inside one transaction, so the batch commits once. insert reports a
        // rejected row by its return value rather than by throwing, so such a row is skipped and
        // the rest still commit.
        db.beginTransaction();
        for (MOAOUModel m : ouList) {
            ContentValues cv = new ContentValues();
            cv.put("OUGuid", m.OUGuid);
            cv.put("OUName", m.OUName);
            cv.put("ParentOUGuid", m.ParentOUGuid);
            cv.put("HasChildOu", m.HasChildOu);
            cv.put("HasChildUser", m.HasChildUser);
            cv.put("OrderNum", m.OrderNum);
            cv.put("NamePYShou", m.NamePYShou);
            cv.put("Mark", m.Mark);
            cv.put("Description", m.Description);
            db.insert("MOA_OU", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        endTime = System.currentTimeMillis();
        Log.i("casey", "synOuList用时time=" + (endTime - startTime) / 1000 + "s");
    }

    private void setOuList_email(ArrayList<MOAOUModel> ouList) {
        // Writes the chosen OUs into MOA_OU_Email the same way. The log reuses startTime and
        // endTime from setOuList, so it repeats that duration.
        db.beginTransaction();
        for (MOAOUModel m : ouList) {
            ContentValues cv = new ContentValues();
            cv.put("OUGuid", m.OUGuid);
            cv.put("OUName", m.OUName);
            cv.put("ParentOUGuid", m.ParentOUGuid);
            cv.put("HasChildOu", m.HasChildOu);
            cv.put("HasChildUser", m.HasChildUser);
            cv.put("OrderNum", m.OrderNum);
            cv.put("NamePYShou", m.NamePYShou);
            cv.put("Mark", m.Mark);
            cv.put("Description", m.Description);
            db.insert("MOA_OU_Email", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        Log.i("casey", "synOuList用时time=" + (endTime - startTime) / 1000 + "s");
    }

    // --------------------------------------人员数据
    // 逻辑-------------------------------------------------
    private void getAllUserList() {
        // Requests page currentIndex with PageSize rows, sending the page number as text, for
        // example "3".
        startTime = System.currentTimeMillis();

        MOAAddress_GetAllUserListTask getAllUserListTask = new MOAAddress_GetAllUserListTask(
                GET_ALL_USER_LIST_TASKID, this);
        getAllUserListTask.CurrentPageIndex = String.valueOf(currentIndex);
        getAllUserListTask.PageSize = PageSize;
        getAllUserListTask.start();
    }

    /**
     * Page size for the full user download. A response with exactly this many rows is taken to
     * mean another page may follow.
     */
    private static final int PageSize = 1000;

    private void setUserList(ArrayList<MOAUserModel> userList) {
        // Before storing, NamePYShou is recomputed from DisplayName with HanzhisToPinYin,
        // overwriting the model's value. If the conversion throws, "" is stored so the row is
        // still written. This column feeds the NamePYShou search in getUserByKeyWord.
        db.beginTransaction();
        for (MOAUserModel m : userList) {
            ContentValues cv = new ContentValues();
            cv.put("UserGuid", m.UserGuid);
            cv.put("LoginID", m.LoginID);
            cv.put("DisplayName", m.DisplayName);
            cv.put("OUGuid", m.OUGuid);
            cv.put("OrderNumber", m.OrderNumber);
            cv.put("Title", m.Title);
            cv.put("TelephoneOffice", m.TelephoneOffice);
            cv.put("TelephoneHome", m.TelephoneHome);
            cv.put("Mobile", m.Mobile);
            cv.put("Email", m.Email);
            cv.put("Sex", m.Sex);
            cv.put("Fax", m.Fax);
            cv.put("PostalAddress", m.PostalAddress);
            cv.put("PostalCode", m.PostalCode);
            cv.put("PhotoUrl", m.PhotoUrl);
            cv.put("Description", m.Description);
            cv.put("ShortMobile", m.ShortMobile);
            cv.put("QQNumber", m.QQNumber);
            cv.put("NTXExtNumber", m.NTXExtNumber);
            try {
                m.NamePYShou = HanzhisToPinYin.cn2FirstSpell(m.DisplayName);
            } catch (Exception e) {
                m.NamePYShou = "";
            }
            cv.put("NamePYShou", m.NamePYShou);
            cv.put("SequenceId", m.SequenceId);
            cv.put("Mark", m.Mark);
            cv.put("IsML", m.IsML);
            cv.put("IsSL", m.IsSL);
            cv.put("IsZK", m.IsZK);
            db.insert("MOA_User", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        endTime = System.currentTimeMillis();
        Log.i("casey", "synUserList用时time=" + (endTime - startTime) / 1000 + "s");
    }

    public void setUserList_email(ArrayList<MOAUserModel> userList) {
        // Copies users into MOA_User_Email without LoginID. NamePYShou is kept as received, not
        // recomputed as in setUserList.
        db.beginTransaction();
        for (MOAUserModel m : userList) {
            ContentValues cv = new ContentValues();
            cv.put("UserGuid", m.UserGuid);
            cv.put("DisplayName", m.DisplayName);
            cv.put("OUGuid", m.OUGuid);
            cv.put("OrderNumber", m.OrderNumber);
            cv.put("Title", m.Title);
            cv.put("TelephoneOffice", m.TelephoneOffice);
            cv.put("TelephoneHome", m.TelephoneHome);
            cv.put("Mobile", m.Mobile);
            cv.put("Email", m.Email);
            cv.put("Sex", m.Sex);
            cv.put("Fax", m.Fax);
            cv.put("PostalAddress", m.PostalAddress);
            cv.put("PostalCode", m.PostalCode);
            cv.put("PhotoUrl", m.PhotoUrl);
            cv.put("Description", m.Description);
            cv.put("ShortMobile", m.ShortMobile);
            cv.put("QQNumber", m.QQNumber);
            cv.put("NTXExtNumber", m.NTXExtNumber);
            cv.put("NamePYShou", m.NamePYShou);
            cv.put("SequenceId", m.SequenceId);
            cv.put("Mark", m.Mark);
            cv.put("IsML", m.IsML);
            cv.put("IsSL", m.IsSL);
            cv.put("IsZK", m.IsZK);
            db.insert("MOA_User_Email", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void refresh(int taskId, Object obj) {
        // Full OU response. The sync time is stored before parsing, the list is written to MOA_OU,
        // a subset is copied to MOA_OU_Email depending on configuration, and finally the first
        // user page is requested.
        if (taskId == GET_ALL_OU_LIST_TASKID) {// 获取全部的组织列表
            new FrmTaskDealFlow(activity, (JsonObject) obj,
                    new FrmTaskDealFlow.BusinessOperation() {
                        @Override
                        public void deal() {
                            FrmDBService
                                    .setConfigValue(
                                            "MOAConfigKeys_UpDataTime",
                                            DateUtil.getCurrentTime());
                            Log.d("outimeUpdateTime", DateUtil.getCurrentTime());
                            JsonArray array = ((JsonObject) obj)
                                    .get("UserArea").getAsJsonObject()
                                    .get("OuList").getAsJsonArray();
                            ArrayList<MOAOUModel> ouList = (ArrayList<MOAOUModel>) JsonUtil
                                    .DocumentJson(array, MOAOUModel.class,
                                            "OuInfo");
                            // setOuList must run before the filters below, because
                            // getDesFromOUGuid reads each Description back from MOA_OU, including
                            // for the OUs in this response.
                            db = dbHelper.getWritableDatabase();
                            setOuList(ouList);
                            Log.d("getDesFromOUGuid", FrmDBService
                                    .getConfigValue("MOAConfigKeys_IsZK"));
                            // With MOAConfigKeys_IsZK "0", email OUs are copied only when the base
                            // OU is described "直属", and then only OUs described "学校" or "学校类型".
                            // Any other base description copies nothing.
                            if (FrmDBService
                                    .getConfigValue(
                                            "MOAConfigKeys_IsZK")
                                    .equals("0")) {
                                if (getDesFromOUGuid(
                                        FrmDBService
                                                .getConfigValue("MOAConfigKeys_BaseOuguid"))
                                        .equals("直属")) {
                                    ArrayList<MOAOUModel> ouList_mail = new ArrayList<MOAOUModel>();
                                    for (int i = 0; i < ouList.size(); i++) {
                                        if (getDesFromOUGuid(
                                                ouList.get(i).OUGuid).equals(
                                                "学校")
                                                || getDesFromOUGuid(
                                                ouList.get(i).OUGuid)
                                                .equals("学校类型")) {
                                            ouList_mail.add(ouList.get(i));
                                        }
                                    }

                                    setOuList_email(ouList_mail);
                                }
                            } else if (FrmDBService
                                    .getConfigValue(
                                            "MOAConfigKeys_IsZK")
                                    .equals("1")) {
                                Log.d("getDesFromOUGuid", getDesFromOUGuid(
                                        FrmDBService
                                                .getConfigValue("MOAConfigKeys_BaseOuguid")));
                                ArrayList<MOAOUModel> ouList_mail = new ArrayList<MOAOUModel>();

                                // With IsZK "1", the base OU's Description picks the rule. The
                                // three checks are separate ifs, but a Description can equal only
                                // one of them, so at most one copy runs.
                                if (getDesFromOUGuid(
                                        FrmDBService
                                                .getConfigValue("MOAConfigKeys_BaseOuguid"))
                                        .equals("学校")) {
                                    // The subtree list is built once, before the loop, from OUs
                                    // that setOuList has already written.
                                    List<String> ouguids = getouguid("17f30775-5cb2-448d-9ffd-1f4ced2e0814");
                                    for (int i = 0; i < ouList.size(); i++) {
                                        // Each test reruns getDesFromOUGuid or getOuNameByOuGuid,
                                        // costing one query per comparison and up to four per OU.
                                        if (getDesFromOUGuid(
                                                ouList.get(i).OUGuid).equals(
                                                "学校")
                                                || getDesFromOUGuid(
                                                ouList.get(i).OUGuid)
                                                .equals("学校类型")
                                                || getDesFromOUGuid(
                                                ouList.get(i).OUGuid)
                                                .equals("局")
                                                || getOuNameByOuGuid(
                                                ouList.get(i).OUGuid)
                                                .equals("直属单位")) {
                                            ouList_mail.add(ouList.get(i));
                                        }
                                        // An OU that passes the Description test and also lies
                                        // under the fixed parent guid is added twice, so
                                        // setOuList_email attempts two inserts for it.
                                        for (int j = 0; j < ouguids.size(); j++) {
                                            if (ouguids.get(j)
                                                    .equals(ouList.get(i).OUGuid)) {
                                                ouList_mail.add(ouList.get(i));
                                            }
                                        }

                                    }

                                    setOuList_email(ouList_mail);
                                }
                                if (getDesFromOUGuid(
                                        FrmDBService
                                                .getConfigValue("MOAConfigKeys_BaseOuguid"))
                                        .equals("直属")) {
                                    for (int i = 0; i < ouList.size(); i++) {
                                        if (getDesFromOUGuid(
                                                ouList.get(i).OUGuid).equals(
                                                "学校")
                                                || getDesFromOUGuid(
                                                ouList.get(i).OUGuid)
                                                .equals("学校类型")
                                                || getDesFromOUGuid(
                                                ouList.get(i).OUGuid)
                                                .equals("局")
                                                || getDesFromOUGuid(
                                                ouList.get(i).OUGuid)
                                                .equals("直属")) {
                                            ouList_mail.add(ouList.get(i));
                                        }
                                    }

                                    setOuList_email(ouList_mail);
                                }
                                if (getDesFromOUGuid(
                                        FrmDBService
                                                .getConfigValue("MOAConfigKeys_BaseOuguid"))
                                        .equals("局")) {
                                    for (int i = 0; i < ouList.size(); i++) {
                                        if (getDesFromOUGuid(
                                                ouList.get(i).OUGuid).equals(
                                                "学校")
                                                || getDesFromOUGuid(
                                                ouList.get(i).OUGuid)
                                                .equals("学校类型")
                                                || getDesFromOUGuid(
                                                ouList.get(i).OUGuid)
                                                .equals("直属")) {
                                            ouList_mail.add(ouList.get(i));
                                        }
                                    }
                                    setOuList_email(ouList_mail);
                                }
                            }

                            // The user download starts only after all the OU work above has
                            // finished.
                            getAllUserList();
                        }
                    }, null, null, null).dealFlow();
        } else if (taskId == GetGroupInfoTaskID) {
            // The group-info response goes to FrmTaskDealFlow without a business operation, so
            // nothing is stored here.
            new FrmTaskDealFlow(activity, (JsonObject) obj, null, null, null,
                    null).dealFlow();
        } else if (taskId == GET_ALL_USER_LIST_TASKID) {// 获取全部人员列表
            // For each user page, the sync time is stored, UserCount is read, the page is written,
            // the next page is requested if needed, and progress is updated and broadcast.
            new FrmTaskDealFlow(activity, (JsonObject) obj,
                    new FrmTaskDealFlow.BusinessOperation() {
                        @Override
                        public void deal() {
                            FrmDBService
                                    .setConfigValue(
                                            "MOAConfigKeys_UpDataTime",
                                            DateUtil.getCurrentTime());
                            JsonArray array = ((JsonObject) obj)
                                    .get("UserArea").getAsJsonObject()
                                    .get("UserList").getAsJsonArray();
                            String count = ((JsonObject) obj)
                                    .get("UserArea").getAsJsonObject()
                                    .get("UserCount")
                                    .getAsString();
                            // UserCount is read as a string, and the first non-empty value sets
                            // the total. A non-numeric value makes Long.parseLong throw
                            // NumberFormatException.
                            if (allUserCount == 0L && count != null
                                    && !"".equals(count)) {
                                allUserCount = Long.parseLong(count);
                            }
                            ArrayList<MOAUserModel> userList = (ArrayList<MOAUserModel>) JsonUtil
                                    .DocumentJson(array, MOAUserModel.class,
                                            "UserInfo");
                            db = dbHelper.getWritableDatabase();
                            setUserList(userList);

                            // With PageSize 1000 and 2500 users, pages 1 and 2 return 1000 rows
                            // and each requests the next; page 3 returns 500 and the chain ends.
                            // With exactly 2000 users, a third, empty page is fetched. The next
                            // request goes out before this page's progress is counted.
                            if (userList.size() == PageSize) {
                                currentIndex++;
                                getAllUserList();
                            }

                            // Progress is cumulative: 1000, 2000 and 2500 out of 2500 give 0.4,
                            // 0.8 and 1.0. If allUserCount is still 0, the float division gives
                            // Infinity, or NaN when synCount is also 0, instead of throwing.
                            synCount += userList.size();
                            synPercent = synCount
                                    / (allUserCount * 1.0f);
                            Log.i("casey", "同步进度＝" + synPercent);

                            // The local time is saved under Key_Syn_Time after every page, so it
                            // ends up as the time of the last page.
                            String synTime = DateUtil.convertDate(new Date(),
                                    "yyyy-MM-dd HH:mm:ss");
                            FrmDBService.setConfigValue(Key_Syn_Time, synTime);

                            // Receivers registered for BroadCast_SynPercent_Action get the
                            // progress as the float extra "Percent".
                            Intent intent = new Intent();
                            intent.setAction(BroadCast_SynPercent_Action);
                            intent.putExtra("Percent", synPercent);
                            activity.sendBroadcast(intent);

                        }
                    }, null, null, null).dealFlow();
        } else if (taskId == GET_ALL_NEW_OU_LIST_TASKID) {
            new FrmTaskDealFlow(activity, (JsonObject) obj,
                    new FrmTaskDealFlow.BusinessOperation() {
                        @Override
                        public void deal() {
                            // The server's UpdateTime replaces the stored time only when it is
                            // non-empty. An empty value keeps the previous time, so the next
                            // incremental sync asks again from that point.
                            String UpdateTime = ((JsonObject) obj)
                                    .get("UserArea").getAsJsonObject()
                                    .get("UpdateTime").getAsString();
                            Log.d("UpdateTime", UpdateTime);
                            if (!TextUtils.isEmpty(UpdateTime)) {
                                FrmDBService
                                        .setConfigValue(
                                                "MOAConfigKeys_UpDataTime",
                                                UpdateTime);

                            }
                            // User changes are requested before this response's OUs are written.
                            getAllNewUserList();
                            // An empty-string OuList, or anything else that is not a list, skips
                            // all OU storage and filtering in this response.
                            if (((JsonObject) obj).get("UserArea")
                                    .getAsJsonObject().get("OuList")
                                    .isJsonArray()) {
                                JsonArray array = ((JsonObject) obj).get(
                                        "UserArea").getAsJsonObject()
                                        .get("OuList").getAsJsonArray();
                                ArrayList<MOAOUModel> ouList = (ArrayList<MOAOUModel>) JsonUtil
                                        .DocumentJson(array, MOAOUModel.class,
                                                "OuInfo");
                                // Changed OUs are inserted, not updated. An OU already in MOA_OU
                                // gets another row unless the table rejects the insert.
                                db = dbHelper.getWritableDatabase();
                                setOuList(ouList);
                                Log.d("getDesFromOUGuid", FrmDBService
                                        .getConfigValue("MOAConfigKeys_IsZK"));
                                // Applies the same email-OU selection as the full OU sync, but
                                // only to the OUs in this change list.
                                if (FrmDBService
                                        .getConfigValue(
                                                "MOAConfigKeys_IsZK")
                                        .equals("0")) {
                                    if (getDesFromOUGuid(
                                            FrmDBService
                                                    .getConfigValue("MOAConfigKeys_BaseOuguid"))
                                            .equals("直属")) {
                                        ArrayList<MOAOUModel> ouList_mail = new ArrayList<MOAOUModel>();
                                        for (int i = 0; i < ouList.size(); i++) {
                                            if (getDesFromOUGuid(
                                                    ouList.get(i).OUGuid)
                                                    .equals("学校")
                                                    || getDesFromOUGuid(
                                                    ouList.get(i).OUGuid)
                                                    .equals("学校类型")) {
                                                ouList_mail.add(ouList.get(i));
                                            }
                                        }
                                        setOuList_email(ouList_mail);
                                    }

                                } else if (FrmDBService
                                        .getConfigValue(
                                                "MOAConfigKeys_IsZK")
                                        .equals("1")) {
                                    Log.d("getDesFromOUGuid", getDesFromOUGuid(
                                            FrmDBService
                                                    .getConfigValue("MOAConfigKeys_BaseOuguid")));
                                    ArrayList<MOAOUModel> ouList_mail = new ArrayList<MOAOUModel>();

                                    if (getDesFromOUGuid(
                                            FrmDBService
                                                    .getConfigValue("MOAConfigKeys_BaseOuguid"))
                                            .equals("学校")) {
                                        // As in the full sync, the subtree list is built once from
                                        // OUs already written above.
                                        List<String> ouguids = getouguid("17f30775-5cb2-448d-9ffd-1f4ced2e0814");
                                        for (int i = 0; i < ouList.size(); i++) {
                                            if (getDesFromOUGuid(
                                                    ouList.get(i).OUGuid)
                                                    .equals("学校")
                                                    || getDesFromOUGuid(
                                                    ouList.get(i).OUGuid)
                                                    .equals("学校类型")
                                                    || getDesFromOUGuid(
                                                    ouList.get(i).OUGuid)
                                                    .equals("局")
                                                    || getOuNameByOuGuid(
                                                    ouList.get(i).OUGuid)
                                                    .equals("直属单位")) {
                                                ouList_mail.add(ouList.get(i));
                                            }
                                            for (int j = 0; j < ouguids.size(); j++) {
                                                if (ouguids.get(j)
                                                        .equals(ouList.get(i).OUGuid)) {
                                                    ouList_mail.add(ouList.get(i));
                                                }
                                            }
                                        }
                                        setOuList_email(ouList_mail);
                                    }
                                    if (getDesFromOUGuid(
                                            FrmDBService
                                                    .getConfigValue("MOAConfigKeys_BaseOuguid"))
                                            .equals("直属")) {
                                        for (int i = 0; i < ouList.size(); i++) {
                                            if (getDesFromOUGuid(
                                                    ouList.get(i).OUGuid)
                                                    .equals("学校")
                                                    || getDesFromOUGuid(
                                                    ouList.get(i).OUGuid)
                                                    .equals("学校类型")
                                                    || getDesFromOUGuid(
                                                    ouList.get(i).OUGuid)
                                                    .equals("局")
                                                    || getDesFromOUGuid(
                                                    ouList.get(i).OUGuid)
                                                    .equals("直属")) {
                                                ouList_mail.add(ouList.get(i));
                                            }
                                        }

                                        setOuList_email(ouList_mail);
                                    }
                                    if (getDesFromOUGuid(
                                            FrmDBService
                                                    .getConfigValue("MOAConfigKeys_BaseOuguid"))
                                            .equals("局")) {
                                        for (int i = 0; i < ouList.size(); i++) {
                                            if (getDesFromOUGuid(
                                                    ouList.get(i).OUGuid)
                                                    .equals("学校")
                                                    || getDesFromOUGuid(
                                                    ouList.get(i).OUGuid)
                                                    .equals("学校类型")
                                                    || getDesFromOUGuid(
                                                    ouList.get(i).OUGuid)
                                                    .equals("直属")) {
                                                ouList_mail.add(ouList.get(i));
                                            }
                                        }
                                        setOuList_email(ouList_mail);
                                    }
                                }

                            }

                        }
                    }, null, null, null).dealFlow();
        } else if (taskId == GET_ALL_NEW_USER_LIST_TASKID) {
            new FrmTaskDealFlow(activity, (JsonObject) obj,
                    new FrmTaskDealFlow.BusinessOperation() {
                        @Override
                        public void deal() {
                            // For incremental users, UpdateTime is saved, the total is taken, and
                            // then each user refreshes the stored login profile if it is the
                            // current user and is upserted into MOA_User.
                            String UpdateTime = ((JsonObject) obj)
                                    .get("UserArea").getAsJsonObject()
                                    .get("UpdateTime").getAsString();
                            Log.d("UpdateTime", UpdateTime);
                            if (!TextUtils.isEmpty(UpdateTime)) {
                                FrmDBService
                                        .setConfigValue(
                                                "MOAConfigKeys_UpDataTime",
                                                UpdateTime);
                            }

                            String count = ((JsonObject) obj)
                                    .get("UserArea").getAsJsonObject()
                                    .get("UserCount")
                                    .getAsString();
                            // Only the first non-empty UserCount sets allUserCount. synNewData
                            // does not reset it, so a value left by an earlier sync on this object
                            // carries over.
                            if (allUserCount == 0L && count != null
                                    && !"".equals(count)) {
                                allUserCount = Long.parseLong(count);
                            }
                            // Users are applied only when the total is at least 1; the loading
                            // and progress views are hidden either way.
                            if (allUserCount >= 1) {
                                JsonArray array = ((JsonObject) obj)
                                        .get("UserArea").getAsJsonObject()
                                        .get("UserList").getAsJsonArray();
                                ArrayList<MOAUserModel> userList = (ArrayList<MOAUserModel>) JsonUtil
                                        .DocumentJson(array, MOAUserModel.class,
                                                "UserInfo");
                                for (int i = 0; i < userList.size(); i++) {

                                    // When a changed user is the logged-in one (matching
                                    // MOAConfigKeys_UserGuid), the cached profile keys are
                                    // overwritten from that user. These include IsZK and
                                    // BaseOuguid, which later decide the email-OU rules.
                                    if (userList.size() > 0
                                            && userList
                                            .get(i).UserGuid
                                            .equals(FrmDBService
                                                    .getConfigValue("MOAConfigKeys_UserGuid"))) {
                                        FrmDBService.setConfigValue(
                                                "MOAConfigKeys_UserGuid",
                                                userList.get(i).UserGuid);
                                        FrmDBService
                                                .setConfigValue(
                                                        "MOAConfigKeys_LoginPageUserGuid",
                                                        userList.get(i).UserGuid);
                                        FrmDBService
                                                .setConfigValue(
                                                        "MOAConfigKeys_SequenceId",
                                                        userList
                                                                .get(i).SequenceId);
                                        FrmDBService
                                                .setConfigValue(
                                                        "MOAConfigKeys_DisplayName",
                                                        userList
                                                                .get(i).DisplayName);
                                        FrmDBService
                                                .setConfigValue(
                                                        "MOAConfigKeys_OuGuid",
                                                        userList
                                                                .get(i).OUGuid);
                                        FrmDBService
                                                .setConfigValue(
                                                        "MOAConfigKeys_PhotoUrl",
                                                        userList
                                                                .get(i).PhotoUrl);
                                        FrmDBService
                                                .setConfigValue(
                                                        "MOAConfigKeys_LoginId",
                                                        userList
                                                                .get(i).LoginID);
                                        FrmDBService
                                                .setConfigValue(
                                                        "MOAConfigKeys_IsML",
                                                        userList
                                                                .get(i).IsML);
                                        FrmDBService
                                                .setConfigValue(
                                                        "MOAConfigKeys_IsSL",
                                                        userList
                                                                .get(i).IsSL);

                                        FrmDBService
                                                .setConfigValue(
                                                        "MOAConfigKeys_IsZK",
                                                        userList
                                                                .get(i).IsZK);
                                        FrmDBService
                                                .setConfigValue(
                                                        "MOAConfigKeys_BaseOuguid",
                                                        userList
                                                                .get(i).BaseOUGuid);

                                    }
                                    // Upserts by UserGuid: ISUserByUserGuid chooses between update
                                    // and setUser, and both use the db handle assigned here.
                                    db = dbHelper.getWritableDatabase();
                                    if (userList.size() > 0
                                            && ISUserByUserGuid(userList
                                            .get(i).UserGuid)) {
                                        update(userList.get(i));
                                    } else {
                                        setUser(userList.get(i));
                                    }
                                }
                            }
                            activity.hideProgress();
                            activity.hideLoading();
                        }
                    }, null, null, null).dealFlow();
        } else if (taskId == updateIsSendTaskTaskID) {
            // The IsSend response goes through FrmTaskDealFlow with an empty operation, so nothing
            // is stored.
            new FrmTaskDealFlow(activity, (JsonObject) obj,
                    new FrmTaskDealFlow.BusinessOperation() {
                        @Override
                        public void deal() {

                        }
                    }, null, null, null).dealFlow();
        } else if (taskId == GET_ALL_Second_OU_LIST_TASKID) {
            // Part-time positions. Once MOACommonAction.checkReturn accepts the response, rows go
            // into MOA_PartTimeJober and the user download starts, so users are fetched after the
            // part-time rows in this chain. A rejected response ends the chain here.
            if (MOACommonAction.checkReturn(obj, true, activity)) {

                ArrayList<MOASecondOUModel> secondOuList = (ArrayList<MOASecondOUModel>) MOACommonAction.getListDataFromJson(obj, MOASecondOUModel.class);
                Log.i("casey", "secondOuList.size=" + secondOuList.size());
                db = dbHelper.getWritableDatabase();
                setSecondOuList(secondOuList);
                getAllUserList();

            }
        }

    }

    /**
     * Collects all OU guids below ouguid, excluding ouguid itself, listing the direct children
     * first and then each child's descendants. Example: R has children A and B, and A has child
     * A1, giving [A, B, A1]. It relies on db being open, and a cycle in ParentOUGuid would recurse
     * until the stack overflows.
     */
    public List<String> getouguid(String ouguid) {
        List<String> ouguidses = new ArrayList<String>();
        List<String> ouguids = getAllouguidsByOUguid(ouguid);
        ouguidses.addAll(ouguids);
        if (ouguids.size() > 0) {
            for (int i = 0; i < ouguids.size(); i++) {
                ouguidses.addAll(getouguid(ouguids.get(i)));
            }
        }
        return ouguidses;
    }

    /**
     * Returns getAllUsersByOUguid's result for ouguid, followed by the results of this same method
     * for each returned value.
     */
    public List<String> getuserguid(String ouguid) {
        List<String> userguidses = new ArrayList<String>();
        List<String> userguids = getAllUsersByOUguid(ouguid);
        userguidses.addAll(userguids);
        if (userguids.size() > 0) {
            for (int i = 0; i < userguids.size(); i++) {
                userguidses.addAll(getuserguid(userguids.get(i)));
            }
        }
        return userguidses;
    }

    /**
     * Reads every MOA_User row into models, including ChangeGuid and operatetype; LoginID is not
     * read.
     */
    public ArrayList<MOAUserModel> getAllUsers() {
        ArrayList<MOAUserModel> list = new ArrayList<MOAUserModel>();
        db = dbHelper.getWritableDatabase();
        Cursor uc = db.rawQuery("select * from MOA_User", null);
        MOAUserModel userModel;
        while (uc.moveToNext()) {
            userModel = new MOAUserModel();
            userModel.UserGuid = uc.getString(uc.getColumnIndex("UserGuid"));
            userModel.DisplayName = uc.getString(uc.getColumnIndex("DisplayName"));
            userModel.OUGuid = uc.getString(uc.getColumnIndex("OUGuid"));
            userModel.OrderNumber = uc.getString(uc.getColumnIndex("OrderNumber"));
            userModel.Title = uc.getString(uc.getColumnIndex("Title"));
            userModel.TelephoneOffice = uc.getString(uc.getColumnIndex("TelephoneOffice"));
            userModel.TelephoneHome = uc.getString(uc.getColumnIndex("TelephoneHome"));
            userModel.Mobile = uc.getString(uc.getColumnIndex("Mobile"));
            userModel.Email = uc.getString(uc.getColumnIndex("Email"));
            userModel.Sex = uc.getString(uc.getColumnIndex("Sex"));
            userModel.Fax = uc.getString(uc.getColumnIndex("Fax"));
            userModel.PostalAddress = uc.getString(uc.getColumnIndex("PostalAddress"));
            userModel.PostalCode = uc.getString(uc.getColumnIndex("PostalCode"));
            userModel.PhotoUrl = uc.getString(uc.getColumnIndex("PhotoUrl"));
            userModel.Description = uc.getString(uc.getColumnIndex("Description"));
            userModel.ShortMobile = uc.getString(uc.getColumnIndex("ShortMobile"));
            userModel.QQNumber = uc.getString(uc.getColumnIndex("QQNumber"));
            userModel.NTXExtNumber = uc.getString(uc.getColumnIndex("NTXExtNumber"));
            userModel.NamePYShou = uc.getString(uc.getColumnIndex("NamePYShou"));
            userModel.SequenceId = uc.getString(uc.getColumnIndex("SequenceId"));
            userModel.Mark = uc.getString(uc.getColumnIndex("Mark"));
            userModel.IsML = uc.getString(uc.getColumnIndex("IsML"));
            userModel.IsSL = uc.getString(uc.getColumnIndex("IsSL"));
            userModel.IsZK = uc.getString(uc.getColumnIndex("IsZK"));
            userModel.ChangeGuid = uc.getString(uc.getColumnIndex("ChangeGuid"));
            userModel.operatetype = uc.getString(uc.getColumnIndex("operatetype"));
            list.add(userModel);
        }
        uc.close();
        return list;
    }

    /**
     * Reads every MOA_OU row into models, including ChangeGuid and operatetype.
     */
    public ArrayList<MOAOUModel> getAllOUs() {
        ArrayList<MOAOUModel> list = new ArrayList<MOAOUModel>();
        db = dbHelper.getWritableDatabase();
        Cursor uc = db.rawQuery("select * from MOA_OU", null);
        MOAOUModel moaouModel;
        while (uc.moveToNext()) {
            moaouModel = new MOAOUModel();
            moaouModel.OUGuid = uc.getString(uc.getColumnIndex("OUGuid"));
            moaouModel.OUName = uc.getString(uc.getColumnIndex("OUName"));
            moaouModel.OUGuid = uc.getString(uc.getColumnIndex("OUGuid"));
            moaouModel.ParentOUGuid = uc.getString(uc.getColumnIndex("ParentOUGuid"));
            moaouModel.HasChildOu = uc.getString(uc.getColumnIndex("HasChildOu"));
            moaouModel.HasChildUser = uc.getString(uc.getColumnIndex("HasChildUser"));
            moaouModel.OrderNum = uc.getString(uc.getColumnIndex("OrderNum"));
            moaouModel.NamePYShou = uc.getString(uc.getColumnIndex("NamePYShou"));
            moaouModel.Mark = uc.getString(uc.getColumnIndex("Mark"));
            moaouModel.Description = uc.getString(uc.getColumnIndex("Description"));
            moaouModel.ChangeGuid = uc.getString(uc.getColumnIndex("ChangeGuid"));
            moaouModel.operatetype = uc.getString(uc.getColumnIndex("operatetype"));
            list.add(moaouModel);
        }
        uc.close();
        return list;
    }

    /**
     * Joins the ChangeGuids of all OUs and then all users, each followed by ";". OUs "a" and "b"
     * with user "c" give "a;b;c;". A NULL ChangeGuid adds "null;", and empty tables give "". Each
     * += copies the whole string built so far.
     */
    public String GetAllChangeGuids() {
        List<MOAUserModel> userlist = getAllUsers();
        List<MOAOUModel> moaouModelList = getAllOUs();
        String ROWGUIDS = "";
        int i;
        for (i = 0; i < moaouModelList.size(); i++) {
            ROWGUIDS += moaouModelList.get(i).ChangeGuid + ";";
        }
        for (i = 0; i < userlist.size(); i++) {
            ROWGUIDS += userlist.get(i).ChangeGuid + ";";
        }
        return ROWGUIDS;
    }

    /**
     * Returns a model filled from the last matching row, or a freshly constructed model with its
     * defaults when nothing matches, so it never returns null. LoginID is not filled.
     */
    public MOAUserModel getUserByUserGuid(String UserGuid) {
        db = dbHelper.getWritableDatabase();
        Cursor uc = db
                .rawQuery("select * from MOA_User where UserGuid = ?", new String[]{UserGuid});
        MOAUserModel userModel = new MOAUserModel();
        while (uc.moveToNext()) {
            userModel.UserGuid = uc.getString(uc.getColumnIndex("UserGuid"));
            userModel.DisplayName = uc.getString(uc.getColumnIndex("DisplayName"));
            userModel.OUGuid = uc.getString(uc.getColumnIndex("OUGuid"));
            userModel.OrderNumber = uc.getString(uc.getColumnIndex("OrderNumber"));
            userModel.Title = uc.getString(uc.getColumnIndex("Title"));
            userModel.TelephoneOffice = uc.getString(uc.getColumnIndex("TelephoneOffice"));
            userModel.TelephoneHome = uc.getString(uc.getColumnIndex("TelephoneHome"));
            userModel.Mobile = uc.getString(uc.getColumnIndex("Mobile"));
            userModel.Email = uc.getString(uc.getColumnIndex("Email"));
            userModel.Sex = uc.getString(uc.getColumnIndex("Sex"));
            userModel.Fax = uc.getString(uc.getColumnIndex("Fax"));
            userModel.PostalAddress = uc.getString(uc.getColumnIndex("PostalAddress"));
            userModel.PostalCode = uc.getString(uc.getColumnIndex("PostalCode"));
            userModel.PhotoUrl = uc.getString(uc.getColumnIndex("PhotoUrl"));
            userModel.Description = uc.getString(uc.getColumnIndex("Description"));
            userModel.ShortMobile = uc.getString(uc.getColumnIndex("ShortMobile"));
            userModel.QQNumber = uc.getString(uc.getColumnIndex("QQNumber"));
            userModel.NTXExtNumber = uc.getString(uc.getColumnIndex("NTXExtNumber"));
            userModel.NamePYShou = uc.getString(uc.getColumnIndex("NamePYShou"));
            userModel.SequenceId = uc.getString(uc.getColumnIndex("SequenceId"));
            userModel.Mark = uc.getString(uc.getColumnIndex("Mark"));
            userModel.IsML = uc.getString(uc.getColumnIndex("IsML"));
            userModel.IsSL = uc.getString(uc.getColumnIndex("IsSL"));
            userModel.IsZK = uc.getString(uc.getColumnIndex("IsZK"));

        }
        uc.close();
        return userModel;
    }

    /**
     * Sends RowGuid to the server. The reply reaches refresh under updateIsSendTaskTaskID, where
     * nothing is stored.
     */
    public void UpdateIsSend(String RowGuid) {
        TC_UpdateIsSendTask updateIsSendTask = new TC_UpdateIsSendTask(
                updateIsSendTaskTaskID, this);
        updateIsSendTask.RowGuid = RowGuid;
        updateIsSendTask.start();
    }

    /**
     * Updates the MOA_User row whose UserGuid matches, recomputing NamePYShou as setUserList does.
     * LoginID is not among the values, so the stored LoginID stays. When no row matches, zero rows
     * change and nothing is inserted.
     */
    public void update(MOAUserModel m) {
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put("UserGuid", m.UserGuid);
        cv.put("DisplayName", m.DisplayName);
        cv.put("OUGuid", m.OUGuid);
        cv.put("OrderNumber", m.OrderNumber);
        cv.put("Title", m.Title);
        cv.put("TelephoneOffice", m.TelephoneOffice);
        cv.put("TelephoneHome", m.TelephoneHome);
        cv.put("Mobile", m.Mobile);
        cv.put("Email", m.Email);
        cv.put("Sex", m.Sex);
        cv.put("Fax", m.Fax);
        cv.put("PostalAddress", m.PostalAddress);
        cv.put("PostalCode", m.PostalCode);
        cv.put("PhotoUrl", m.PhotoUrl);
        cv.put("Description", m.Description);
        cv.put("ShortMobile", m.ShortMobile);
        cv.put("QQNumber", m.QQNumber);
        cv.put("NTXExtNumber", m.NTXExtNumber);
        try {
            m.NamePYShou = HanzhisToPinYin.cn2FirstSpell(m.DisplayName);
        } catch (Exception e) {
            m.NamePYShou = "";
        }
        cv.put("NamePYShou", m.NamePYShou);
        cv.put("SequenceId", m.SequenceId);
        cv.put("Mark", m.Mark);
        cv.put("IsML", m.IsML);
        cv.put("IsSL", m.IsSL);
        cv.put("IsZK", m.IsZK);
        String whereClause = "UserGuid=?";
        String[] whereArgs = {m.UserGuid};
        db.update("MOA_User", cv, whereClause, whereArgs);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns true when at least one MOA_User row has this UserGuid; one row is enough, although
     * the loop walks all of them.
     */
    public boolean ISUserByUserGuid(String UserGuid) {
        db = dbHelper.getWritableDatabase();
        boolean ISIN = false;
        Cursor uc = db
                .rawQuery("select * from MOA_User where UserGuid = ?", new String[]{UserGuid});
        while (uc.moveToNext()) {
            ISIN = true;
        }
        uc.close();
        return ISIN;
    }


    /**
     * Takes an OU guid and returns that OU's ParentOUGuid from MOA_OU, or "" when the OU is
     * unknown.
     */
    public String getBaseOUGuidByUserGuid(String OUGuid) {
        String BaseOUGuid = "";
        db = dbHelper.getWritableDatabase();

        Cursor uc = db
                .rawQuery("select * from MOA_OU where OUGuid = ?", new String[]{OUGuid});
        while (uc.moveToNext()) {
            BaseOUGuid = uc.getString(uc.getColumnIndex("ParentOUGuid"));
        }
        uc.close();
        return BaseOUGuid;
    }

    /**
     * Inserts a single user with NamePYShou recomputed. Each row gets its own transaction, so a
     * large change list commits row by row.
     */
    private void setUser(MOAUserModel m) {
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put("UserGuid", m.UserGuid);
        cv.put("LoginID", m.LoginID);
        cv.put("DisplayName", m.DisplayName);
        cv.put("OUGuid", m.OUGuid);
        cv.put("OrderNumber", m.OrderNumber);
        cv.put("Title", m.Title);
        cv.put("TelephoneOffice", m.TelephoneOffice);
        cv.put("TelephoneHome", m.TelephoneHome);
        cv.put("Mobile", m.Mobile);
        cv.put("Email", m.Email);
        cv.put("Sex", m.Sex);
        cv.put("Fax", m.Fax);
        cv.put("PostalAddress", m.PostalAddress);
        cv.put("PostalCode", m.PostalCode);
        cv.put("PhotoUrl", m.PhotoUrl);
        cv.put("Description", m.Description);
        cv.put("ShortMobile", m.ShortMobile);
        cv.put("QQNumber", m.QQNumber);
        cv.put("NTXExtNumber", m.NTXExtNumber);
        try {
            m.NamePYShou = HanzhisToPinYin.cn2FirstSpell(m.DisplayName);
        } catch (Exception e) {
            m.NamePYShou = "";
        }
        cv.put("NamePYShou", m.NamePYShou);
        cv.put("SequenceId", m.SequenceId);
        cv.put("Mark", m.Mark);
        cv.put("IsML", m.IsML);
        cv.put("IsSL", m.IsSL);
        cv.put("IsZK", m.IsZK);
        db.insert("MOA_User", null, cv);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    // ------------------------------同步兼任人员数据----------------------------------
    private void getSecondOuList() {
        // Starts the part-time positions download. Its callback stores MOA_PartTimeJober rows and
        // then calls getAllUserList.
        startTime = System.currentTimeMillis();
        MOAAddress_GetAllSecondTask getAllSecondOUListTask = new MOAAddress_GetAllSecondTask(
                GET_ALL_Second_OU_LIST_TASKID, this);
        getAllSecondOUListTask.start();

    }

    private void setSecondOuList(ArrayList<MOASecondOUModel> ouList) {
        // Writes part-time rows in one transaction. Title is stored as Title + "/" + Dept, so
        // "Director" and "Finance" give "Director/Finance", and a null part becomes "null". Rows
        // are appended, since this method does not clear older ones.
        db.beginTransaction();
        for (MOASecondOUModel m : ouList) {
            ContentValues cv = new ContentValues();
            cv.put("OUGuid", m.OUGuid);
            cv.put("OrderNumber", m.OrderNumber);
            cv.put("Tel", m.Tel);
            cv.put("Title", m.Title + "/" + m.Dept);
            cv.put("UserGuid", m.UserGuid);
            cv.put("User_OrderNumber", m.User_OrderNumber);
            db.insert("MOA_PartTimeJober", null, cv);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        endTime = System.currentTimeMillis();
        Log.i("casey", "synSecondOuList用时time=" + (endTime - startTime) / 1000 + "s");
    }
}
