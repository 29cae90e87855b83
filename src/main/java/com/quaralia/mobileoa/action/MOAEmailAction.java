/*
 * Glue for the mail screens. It rebuilds the person picks from a view's index-aligned lists and
 * opens the two person pickers, passing each picker its result callback through a static field. It
 * also hides the keyboard and reads mail detail and feedback replies into models.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileoa.model.MOAEmailAttachModel;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.mobileoa.model.MOAEmailFeedBackModel;
import com.quaralia.mobileoa.utils.EpointEditTextView;
import com.quaralia.taicang.actys.MOAChoosePersonScheduleActivity;
import com.quaralia.taicang.actys.QD_ChoosePersonActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Helpers of the mail screens: the person pickers and the mail replies.
 */
public class MOAEmailAction {

    /**
     * The picks the view still shows, keyed by guid: the entry of checkObject where it has one,
     * else one made from the view (a unit when its guid is its own department guid).
     */
    public static HashMap<String, Object> refreshChooseObject(EpointEditTextView view, HashMap<String, Object> checkObject) {
        // The view's guid, department and name lists are index-aligned: entry i of each describes
        // the same pick.
        HashMap<String, Object> shown = new HashMap<String, Object>();
        for (int i = 0; i < view.getGuidList().size(); i++) {
            String guid = view.getGuidList().get(i);
            HashMap<String, Object> entry = new HashMap<String, Object>();
            // A unit is stored with its own guid as its department: guid "A" with dp "A" gives
            // {type: ou, OUName, OUGuid: A}, while guid "B" with dp "A" gives {type: user,
            // DisplayName, UserGuid: B, OUGuid: A}.
            boolean isUnit = guid.equals(view.getDpList().get(i));
            entry.put("type", isUnit ? "ou" : "user");
            entry.put(isUnit ? "OUName" : "DisplayName", view.getNameList().get(i));
            entry.put(isUnit ? "OUGuid" : "UserGuid", guid);
            if (!isUnit) {
                entry.put("OUGuid", view.getDpList().get(i));
            }
            // Only guids still in the view survive, so picks removed from the view drop out; a
            // guid listed twice ends up as one key.
            shown.put(guid, checkObject.containsKey(guid) ? checkObject.get(guid) : entry);
        }
        return shown;
    }

    public static void goChoosePersonActivity1(Activity activity, String tag, HashMap<String, Object> checkObject,
            QD_ChoosePersonActivity.CheckCallBack callBack) {
        // The callback travels in a static field of the picker, so one callback is held at a time
        // and each call replaces the last.
        QD_ChoosePersonActivity.checkCallBack = callBack;
        Intent intent = new Intent(activity, QD_ChoosePersonActivity.class);
        intent.putExtra(QD_ChoosePersonActivity.CheckTag, tag);
        // The map goes as a Serializable extra, so every value in it must be serializable too, or
        // starting the activity fails.
        intent.putExtra(QD_ChoosePersonActivity.CheckObjct, checkObject);
        activity.startActivity(intent);
    }

    public static void goChoosePersonScheduleActivity(Activity activity, String tag, HashMap<String, Object> checkObject,
            MOAChoosePersonScheduleActivity.CheckCallBack callBack) {
        MOAChoosePersonScheduleActivity.checkCallBack = callBack;
        Intent intent = new Intent(activity, MOAChoosePersonScheduleActivity.class);
        intent.putExtra(MOAChoosePersonScheduleActivity.CheckTag, tag);
        intent.putExtra(MOAChoosePersonScheduleActivity.CheckObjct, checkObject);
        activity.startActivity(intent);
    }

    public static void hideKeyBoard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window supplies the token; flags 0 means no special hiding
        // conditions.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The mail of a detail reply; attachList stays null when it has no attachments. */
    public static MOAEmailDetailModel getEmailDetailInfo(Object obj) {
        JsonObject area = ((JsonObject) obj).getAsJsonObject("UserArea");
        // The reply's UserArea is mapped straight onto the model.
        MOAEmailDetailModel detail = new Gson().fromJson(area, MOAEmailDetailModel.class);
        // Each attachment is wrapped in an "AttachInfo" object, so the list is unwrapped here; a
        // missing, non-array or empty list leaves attachList untouched.
        if (area.has("AttachList") && area.get("AttachList").isJsonArray() && area.getAsJsonArray("AttachList").size() > 0) {
            detail.attachList = JsonUtil.DocumentJson(area.getAsJsonArray("AttachList"), MOAEmailAttachModel.class, "AttachInfo");
        }
        return detail;
    }

    public static List<MOAEmailFeedBackModel> getEmailFeedBackList(Object obj) {
        JsonObject area = ((JsonObject) obj).getAsJsonObject("UserArea");
        // FeedBackList must be present: getAsJsonArray gives null when it is absent, and iterating
        // that null throws.
        return JsonUtil.DocumentJson(area.getAsJsonArray("FeedBackList"), MOAEmailFeedBackModel.class, "FeedBackInfo");
    }
}
