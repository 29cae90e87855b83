/*
 * Lets the user pick contacts from several sources: the department tree under a configured root,
 * external contacts, address-book groups, or the current picks. Picks live in checkObject, keyed
 * by UserGuid or OUGuid. Whenever data is replaced, initCheckStatus copies those picks into each
 * row's "check" flag, and the rows go to the adapter. ouGuidCacheList records the departments
 * entered, and backAction and onNBBack walk back along it. Address-book lists arrive
 * asynchronously through refresh. Confirming hands the picks to the static checkCallBack. In
 * single-choose mode, tapping a user opens a send dialog and reports that one user through
 * singleCheckCallBack.
 */
package com.quaralia.taicang.actys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointGridPopView;
import com.quaralia.frame.core.controls.FrmSearchBar;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.model.MOAOUModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.taicang.adapter.TC_ContactOuAdapter;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 选择联系人
 */
public class QD_ChoosePersonActivity extends MOABaseActivity implements
        View.OnClickListener, FrmSearchBar.SearchActionListener, AdapterView.OnItemClickListener, BaseTask.BaseTaskCallBack {


    /**
     * Intent extra keys read in initView; CheckObjct carries an earlier selection map to restore,
     * CheckTag an opaque tag that both callbacks receive unchanged.
     */
    public static final String CheckObjct = "CheckObjct";
    public static final String CheckTag = "CheckTag";
    public static final String Choose_Tag_Single = "Choose_Tag_Single"; // 传递值 MsgType=0 String text   MsgType=1 String filepath
    public static final String MsgType = "MsgType";
    /**
     * Both filter extras are semicolon-separated lists paired by index: the n-th name belongs to
     * the n-th guid.
     */
    public static final String TransactorFilterUserNamesTAG = "TransactorFilterUserNames";
    public static final String TransactorFilterUserGuidsTAG = "TransactorFilterUserGuids";

    /**
     * Static, so it must be set before this activity starts and it keeps its value after it
     * finishes; invoked from callBackActivty when the confirm text is tapped.
     */
    public static CheckCallBack checkCallBack;
    public static SingleCheckCallBack singleCheckCallBack; // 单聊模式下的CallBack
    @InjectView(R.id.moa_chooseperson_opterator_iv)
    ImageView operatorIv;

    @InjectView(R.id.moa_chooseperson_back_tv)
    TextView backTv;

    @InjectView(R.id.moa_chooseperson_checkall_tv)
    TextView checkAllTv;

    @InjectView(R.id.moa_chooseperson_clear_tv)
    TextView clearTv;

    String singleChooseMsg;

    @InjectView(R.id.moa_chooseperson_listview)
    ListView listView;
    /**
     * Root department guid read from configuration in onCreate; it is the first list shown and the
     * bottom of the navigation path.
     */
    public String RootGuid = "";
    MOAContactAction contactAction;
    TC_ContactOuAdapter adapter;
    ArrayList<HashMap<String, Object>> data;
    ArrayList<HashMap<String, Object>> emailData;
    /**
     * Current selection, keyed by UserGuid for users and OUGuid for departments; the values are
     * the row maps themselves, so a row's "check" flag and its entry here refer to the same map.
     */
    HashMap<String, Object> checkObject;

    /**
     * Path of department or group guids entered; an empty list means the top level, which is the
     * only state in which onNBBack leaves the screen.
     */
    ArrayList<String> ouGuidCacheList;
    @InjectView(R.id.moa_chooseperson_line)
    View line;
    @InjectView(R.id.moa_chooseperson_bar)
    LinearLayout topBar;

    /**
     * True while browsing the address book, where back always returns to the group list and rows
     * come from refresh.
     */
    boolean isGroup;
    String groupGuid;
    String Tag;

    EpointGridPopView popupWindow;
    /**
     * Static, so it is reset in onDestroy; while true, department lists come from the
     * external-contact source.
     */
    public static boolean isOutContact = false;
    boolean isSingleChoose;
    int singleChooseMsgType;

    String TransactorFilterUserNames; //办理人过滤参数
    String TransactorFilterUserGuids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_chooseperson);

        // RootGuid must be read before initView, which seeds the path and loads the first list
        // with it.
        RootGuid = FrmDBService.getConfigValue("MOAConfigKeys_BaseOuguid");

        initView();
    }


    private void initView() {
        new FrmSearchBar(getRootView(), this);
        getNbBar().setNBTitle("人员选择");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        getNbBar().nbRightText.setOnClickListener(this);
        backTv.setOnClickListener(this);
        checkAllTv.setOnClickListener(this);
        clearTv.setOnClickListener(this);
        operatorIv.setOnClickListener(this);

        // Unchecked cast of the passed selection; a missing extra yields null and is replaced by
        // an empty map below.
        checkObject = (HashMap<String, Object>) getIntent().getSerializableExtra(CheckObjct);
        Tag = getIntent().getStringExtra(CheckTag);

        if (checkObject == null) {
            checkObject = new HashMap<String, Object>();
        }

        // The confirm button shows the selection count, e.g. "确定(3)" for three picks, and
        // updateCheckSize keeps it current.
        getNbBar().nbRightText.setText("确定(" + checkObject.size() + ")");

        ouGuidCacheList = new ArrayList<String>();
        listView.setOnItemClickListener(this);

        contactAction = new MOAContactAction((MOABaseActivity) getActivity());


        // The path starts as [RootGuid]. Entering child C makes it [RootGuid, C]; backing out
        // picks RootGuid as parent and, since it equals RootGuid, clears the path, so the next
        // back exits.
        ouGuidCacheList.add(RootGuid);
        TransactorFilterUserNames = getIntent().getStringExtra(TransactorFilterUserNamesTAG);
        TransactorFilterUserGuids = getIntent().getStringExtra(TransactorFilterUserGuidsTAG);
        // A non-blank name filter replaces department browsing with exactly the listed users.
        if (TransactorFilterUserNames != null && !"".equals(TransactorFilterUserNames.trim())) {
            dealTransactiorFilter();

        } else {
            data = contactAction.getAllUserByOuGuid(RootGuid);
        }

        // Must run before the adapter is built so restored selections appear checked on first
        // display.
        initCheckStatus();
        adapter = new TC_ContactOuAdapter(data, getActivity(), contactAction);

        //通过获取显示隐藏按钮来确定是否是通过消息点开的选人框。
        // MsgType : 0 ---String text;  1---String filepath
        singleChooseMsg = getIntent().getStringExtra(Choose_Tag_Single);
        // The presence of the single-choose extra switches modes; the confirm button is hidden
        // because the result leaves through the send dialog instead.
        if(singleChooseMsg!=null){
            singleChooseMsgType = getIntent().getIntExtra(MsgType,0);
            isSingleChoose=true;
            adapter.setSingleChoose();
            getNbBar().nbRightText.setVisibility(View.GONE);
        }else{
            isSingleChoose=false;
        }

        listView.setAdapter(adapter);


    }

    /**
     * Builds a flat list of user rows from the two filter strings and hides the top bar. guids
     * must be non-null and split into at least as many parts as names; "a;b" with "g1;g2" gives
     * two rows, a→g1 and b→g2.
     */
    void dealTransactiorFilter() {
        topBar.setVisibility(View.GONE);
        String[] names = TransactorFilterUserNames.split(";");
        String[] guids = TransactorFilterUserGuids.split(";");
        if (data == null) {
            data = new ArrayList<HashMap<String, Object>>();
        }

        // Clears the list in place before refilling it.
        data.clear();
        for (int i = 0; i < names.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("DisplayName", names[i]);
            map.put("UserGuid", guids[i]);
            map.put("Title", "");
            map.put("type", "user");
            data.add(map);

        }
    }


    /**
     * Dispatches by identity against the injected views and the nav-bar confirm text.
     */
    @Override
    public void onClick(View view) {
        if (operatorIv == view) {
            // The popup is built once and reused; its listener reads titles and images captured
            // here.
            if (popupWindow == null) {


                final String[] titles = new String[]{"本部门","外部联系人", "我的地址簿","已选"};
                final int[] images = new int[]{R.drawable.moa_branch_btn, R.drawable.moa_my_branch_btn, R.drawable.moa_my_address_btn, R.drawable.moa_all_checked_btn};

                popupWindow = new EpointGridPopView(getActivity(), line, titles, images, new IconClickListener() {
                    @Override
                    public void iconClick(int position) {
                        // Each branch below replaces data and recomputes check flags.
                        // itemClickFlag is set false when the list is swapped and true elsewhere
                        // when only flags change.
                        if ("本部门".equals(titles[position])) {
                            checkAllTv.setVisibility(View.VISIBLE);
                            isGroup = false;
                            isOutContact = false;
                            data = contactAction.getAllUserByOuGuid(RootGuid);
                            initCheckStatus();
                            adapter.itemClickFlag = false;
                            adapter.setData(data);

                        } else if ("外部联系人".equals(titles[position])) {
                            // External contacts start at their top level, so the path is emptied
                            // and check-all is hidden.
                            data = contactAction.getAllUserByOuGuid_email("");
                            ouGuidCacheList.clear();
                            isGroup = false;
                            isOutContact = true;
                            checkAllTv.setVisibility(View.GONE);
                            initCheckStatus();
                            adapter.itemClickFlag = false;
                            adapter.setData(data);
                        } else if ("我的地址簿".equals(titles[position])) {
                            // Address-book groups load asynchronously; the list updates in
                            // refresh() under GET_MY_GROUP_ADDRESS_TASKID.
                            ouGuidCacheList.clear();
                            // Clearing groupGuid and the path puts the address book at its group
                            // list; data is replaced later in refresh.
                            groupGuid = "";
                            isGroup = true;
                            isOutContact = false;
                            checkAllTv.setVisibility(View.VISIBLE);
                            showProgress();
                            contactAction.getMyAddressGroup();
                        } else if ("已选".equals(titles[position])) {
                            // Shows the current picks by refilling data with checkObject's values
                            // in map iteration order; the path and mode flags are left as they
                            // are.
                            Set<String> keySet = checkObject.keySet();
                            Iterator<String> ite = keySet.iterator();
                            String key = "";
                            data.clear();
                            while (ite.hasNext()) {
                                key = ite.next();
                                HashMap<String, Object> map = (HashMap<String, Object>) checkObject.get(key);
                                data.add(map);
                            }
                            initCheckStatus();
                            adapter.itemClickFlag = false;
                            adapter.setData(data);
                        }

                        // Drops the highlight set when the popup opened.
                        operatorIv.setColorFilter(null);

                    }
                });
                popupWindow.setNumColumns(titles.length);
            }
            // Highlights the icon while the popup is open; the dismiss callback set just below
            // removes the highlight and the bar background.
            operatorIv.setColorFilter(Color.parseColor("#7bbfea"));
            topBar.setBackgroundColor(Color.WHITE);

            popupWindow.showOrDismiss();
            line.clearAnimation();
            popupWindow.backgroundAlpha(1f);
            popupWindow.setCallBack(new EpointGridPopView.CallBack() {
                @Override
                public void onPopDismiss() {
                    operatorIv.setColorFilter(null);
                    line.clearAnimation();
                    topBar.setBackgroundColor(Color.TRANSPARENT);

                }
            });


        } else if (backTv == view) {
            backAction();
        } else if (checkAllTv == view) {
            checkAllAction();
        } else if (clearTv == view) {
            clearAction();
        } else if (getNbBar().nbRightText == view) {
            // Selections must be delivered before finish so the caller receives them.
            callBackActivty();
            finish();
        }
    }

    /**
     * Splits the selection into users and departments: a key for which getModelByOuGuid returns ""
     * is treated as a user, any other key as a department. The map itself is passed along as the
     * fourth argument.
     */
    void callBackActivty() {
        ArrayList<MOAUserModel> list = new ArrayList<MOAUserModel>();
        ArrayList<MOAOUModel> ouList = new ArrayList<MOAOUModel>();


        Set<String> keySet = checkObject.keySet();
        Iterator<String> ite = keySet.iterator();
        String key = "";
        while (ite.hasNext()) {
            key = ite.next();
            HashMap<String, Object> map = (HashMap<String, Object>) checkObject.get(key);
            if (contactAction.getModelByOuGuid(key).equals("")) {
                MOAUserModel model = contactAction.getUserModelByMap(map);
                list.add(model);
            } else {
                MOAOUModel model = contactAction.getOUModelByMap(map);
                ouList.add(model);
            }
        }

        Log.i("jordan", "list.size=" + list.size());
        if (checkCallBack != null) {
            checkCallBack.checkedCallBack(Tag, list, ouList, checkObject);
        }
    }


    /**
     * Left empty; confirming is handled by the click listener on nbRightText.
     */
    @Override
    public void onNBRight() {
    }

    /**
     * Exits only at the top level; e.g. with path [RootGuid, C] one back returns to the root list
     * and a second back leaves.
     */
    @Override
    public void onNBBack() {
        if (ouGuidCacheList.size() == 0) {
            super.onNBBack();
        } else {
            backAction();
        }
    }


    /**
     * Empty text restores the root department list, other text shows keyword matches; mode flags
     * are untouched, and an emptied path is reseeded with RootGuid so back reloads the top level.
     */
    @Override
    public void search(String string) {
        if (TextUtils.isEmpty(string)) {
            data = contactAction.getAllUserByOuGuid(RootGuid);
            initCheckStatus();

        } else {
            data = contactAction.getUserByKeyWord(string);
            initCheckStatus();
        }
        adapter.setData(data);
        if (ouGuidCacheList.size() == 0) {
            ouGuidCacheList.add(RootGuid);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes data, so data must always be the list last handed to the adapter.
        HashMap<String, Object> map = data.get(position);
        if ("ou".equals(map.get("type"))) {
            // In address-book mode an OU row is a group whose members load asynchronously under
            // GET_MY_BOOK_ADDRESS_TASKID.
            if (isGroup) {
                // The group's guid is pushed before its members arrive in refresh, so back from
                // the member list returns to the groups.
                showProgress();
                groupGuid = map.get("OUGuid").toString();
                contactAction.getMyAddressBook(groupGuid);

                ouGuidCacheList.add(groupGuid);
            } else {
                String ouGuid = map.get("OUGuid").toString();
                ouGuidCacheList.add(ouGuid);
                // For an external department with no children, the tap toggles it as a selectable
                // leaf and pops the guid just pushed, e.g. path [] → [X] → [], so the view stays
                // put.
                if (isOutContact) {
                    emailData = contactAction.getAllUserByOuGuid_email(ouGuid);

                    if (emailData == null || emailData.size() == 0) {
                        // Relies on initCheckStatus having set "check" on every row; a missing
                        // flag would fail this cast.
                        boolean check = (boolean) map.get("check");
                        if (check) {
                            map.put("check", false);
                            checkObject.remove(map.get("OUGuid").toString());
                        } else {
                            map.put("check", true);
                            checkObject.put(map.get("OUGuid").toString(), map);
                        }
                        ouGuidCacheList.remove(ouGuidCacheList.size() - 1);// 未进入该部门
                        adapter.itemClickFlag = true;
                        adapter.setData(data);
                        updateCheckSize();
                    } else {
                        // With children, the department is entered and its guid stays on the path.
                        data = contactAction.getAllUserByOuGuid(ouGuid);
                        initCheckStatus();
                        adapter.itemClickFlag = false;
                        adapter.setData(data);
                    }
                } else {
                    data = contactAction.getAllUserByOuGuid(ouGuid);
                    initCheckStatus();
                    adapter.itemClickFlag = false;
                    adapter.setData(data);
                }
            }
        } else {

            // Single-choose mode: a user tap opens a confirmation; the "发送" button reports the
            // user through singleCheckCallBack and finishes, while "取消" only dismisses.
            if (isSingleChoose) {
                final MOAUserModel model = contactAction.getUserModelByMap(map);
                AlertDialog.Builder ad = new AlertDialog.Builder(QD_ChoosePersonActivity.this);
                ad.setTitle("发送到: " + model.DisplayName);
                ad.setPositiveButton("取消", null);
                ad.setNegativeButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (singleCheckCallBack != null) {
                            singleCheckCallBack.singleCheckCallBack(Tag, model);
                        }
                        finish();
                    }
                });
                // MsgType : 0 ---String text;  1---String filepath
                if(singleChooseMsgType==0){
                    ad.setMessage(singleChooseMsg);
                }else{
                    ImageView iv =  new ImageView(QD_ChoosePersonActivity.this);
                    ImageLoader loader = ImageLoader.getInstance();
                    loader.displayImage("file://" + singleChooseMsg, iv, FrmAction.getImageLoaderOptions(0, R.drawable.img_im_default2, false, false));
                    ad.setView(iv);
                }
                ad.show();
            } else {
                // Multi-choose toggles the user in both the row flag and checkObject, keyed by
                // UserGuid.
                boolean check = (boolean) map.get("check");
                if (check) {
                    map.put("check", false);
                    checkObject.remove(map.get("UserGuid").toString());
                } else {
                    map.put("check", true);
                    checkObject.put(map.get("UserGuid").toString(), map);
                }
                adapter.itemClickFlag = true;
                adapter.setData(data);
                updateCheckSize();
            }
        }
    }


    /**
     * Sets an explicit true or false "check" on every row in data: true when its UserGuid or
     * OUGuid is a key in checkObject. Callers run it after each data replacement so flags match
     * the selection.
     */
    void initCheckStatus() {

        for (HashMap<String, Object> item : data) {
            if (checkObject.containsKey(item.get("UserGuid")) || checkObject.containsKey(item.get("OUGuid"))) {
                item.put("check", true);
            } else {
                item.put("check", false);
            }
        }

    }

    void updateCheckSize() {
        getNbBar().nbRightText.setText("确定(" + checkObject.size() + ")");
    }

    /**
     * Only rows typed "user" are selected, departments are skipped; re-putting an already selected
     * user just overwrites its entry with the same map.
     */
    void checkAllAction() {
        for (HashMap<String, Object> map : data) {
            if ("user".equals(map.get("type"))) {

                map.put("check", true);
                checkObject.put(map.get("UserGuid").toString(), map);
            }
        }
        adapter.itemClickFlag = true;
        adapter.setData(data);
        updateCheckSize();
    }

    /**
     * Unchecks the visible rows and empties the whole selection, including picks not on the
     * current list.
     */
    void clearAction() {
        for (HashMap<String, Object> map : data) {
            map.put("check", false);
        }

        checkObject.clear();

        adapter.itemClickFlag = true;
        adapter.setData(data);
        updateCheckSize();
    }

    /**
     * Steps back one level. In address-book mode it always reloads the group list. With a path of
     * size 0 or 1 it reloads the top level of the current source. Otherwise it loads the
     * second-to-last guid as the parent and pops the last.
     */
    void backAction() {
        if (isGroup) {
            ouGuidCacheList.clear();
            showProgress();
            contactAction.getMyAddressGroup();
        } else {
            if (ouGuidCacheList.size() <= 1) {
                ouGuidCacheList.clear();

                if (isOutContact) {
                    data = contactAction.getAllUserByOuGuid_email("");
                } else {
                    data = contactAction.getAllUserByOuGuid(RootGuid);
                }
                initCheckStatus();
                adapter.setData(data);
            } else {

                String ouGuid = ouGuidCacheList.get(ouGuidCacheList.size() - 2);
                ouGuidCacheList.remove(ouGuidCacheList.size() - 1);
                if (isOutContact) {
                    // For external contacts, e.g. path [A, B]: back loads A and leaves [A]; if A
                    // is one of the top-level external departments the path is cleared, so the
                    // next back exits.
                    data = contactAction.getAllUserByOuGuid_email(ouGuid);
                    // 返回到外部联系人的顶层部门时清空路径缓存
                    ArrayList<HashMap<String, Object>> emailTopData = contactAction.getAllUserByOuGuid_email("");
                    for (int i = 0; i < emailTopData.size(); i++) {
                        if (emailTopData.get(i).get("OUGuid").toString().equals(ouGuid)) {
                            ouGuidCacheList.clear();
                        }
                    }
                } else {
                    data = contactAction.getAllUserByOuGuid(ouGuid);
                    // Reaching the root clears the path so onNBBack can exit on the next press.
                    if (RootGuid.equals(ouGuid)) {
                        ouGuidCacheList.clear();
                    }
                }

                initCheckStatus();

                adapter.setData(data);


            }
        }
    }

    @Override
    public void refresh(final int taskId, final Object obj) {
        // The progress shown before each address-book request is hidden first; FrmTaskDealFlow
        // then handles the JSON response and calls deal. Task ids other than the two address-book
        // ones change nothing.
        hideProgress();
        new FrmTaskDealFlow(QD_ChoosePersonActivity.this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {

            @Override
            public void deal() {
                if (taskId == MOAContactAction.GET_MY_GROUP_ADDRESS_TASKID) {// 地址簿分组列表

                    data = contactAction.getMyAddressBookList(contactAction.getGroupListByJson((JsonObject) obj));
                    initCheckStatus();
                    adapter.setData(data);
                    if (data.size() == 0) {
                        ToastUtil.toastShort(getContext(), "暂无人员信息");
                    }
                } else if (taskId == MOAContactAction.GET_MY_BOOK_ADDRESS_TASKID) {// 分组内人员列表
                    data = contactAction.getMyAddressBookList(contactAction.getBookListByJson((JsonObject) obj));
                    initCheckStatus();
                    adapter.setData(data);
                    if (data.size() == 0) {
                        ToastUtil.toastShort(getContext(), "暂无人员信息");
                    }
                }

            }
        }, null, null, null).dealFlow();
    }

    /**
     * userList and ouList hold the split selection built in callBackActivty; checked is the
     * selection map itself.
     */
    public interface CheckCallBack {
        void checkedCallBack(String tag, ArrayList<MOAUserModel> userList, ArrayList<MOAOUModel> ouList, HashMap<String, Object> checked);
    }

    public interface SingleCheckCallBack {
        void singleCheckCallBack(String tag, MOAUserModel model);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is static and keeps its value across instances, so it is reset when the screen
        // is destroyed.
        isOutContact = false;
    }
}
