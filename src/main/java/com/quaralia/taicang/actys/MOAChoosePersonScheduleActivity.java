/*
 * Person-picker screen. It loads the user's address groups through MOAContactAction and lets the
 * user drill into groups or org units, search by keyword, and toggle users. Checked users live in
 * checkObject, keyed by UserGuid, across all navigation. initCheckStatus reapplies those checks to
 * each newly loaded list. Network results arrive in refresh, which replaces data and pushes it to
 * the adapter. Selections leave through static callbacks: in multi-select mode the confirm button
 * sends the whole selection. In single-select mode (the intent carries a Choose_Tag_Single
 * message) one user is confirmed in a dialog.
 */
package com.quaralia.taicang.actys;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.adapter.MOAContactOuAdapter;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MOAChoosePersonScheduleActivity extends MOABaseActivity implements View.OnClickListener,
		FrmSearchBar.SearchActionListener, AdapterView.OnItemClickListener, BaseTask.BaseTaskCallBack {

	@InjectView(R.id.moa_chooseperson_back_tv)
	TextView backTv;
	@InjectView(R.id.moa_chooseperson_checkall_tv)
	TextView checkAllTv;
	@InjectView(R.id.moa_chooseperson_clear_tv)
	TextView clearTv;
	@InjectView(R.id.moa_chooseperson_opterator_iv)
	ImageView operatorIv;
	@InjectView(R.id.moa_chooseperson_listview)
	ListView listView;
	@InjectView(R.id.moa_chooseperson_line)
	View line;
	@InjectView(R.id.moa_chooseperson_bar)
	LinearLayout topBar;

	EpointGridPopView popupWindow;

	MOAContactOuAdapter adapter;
	/**
	 * Each row is a map keyed by "type" ("ou" or "user"), "OUGuid", "UserGuid", "DisplayName" and
	 * "check". The list is replaced on each load, so adapter.setData must follow each replacement
	 * or clicked positions stop matching the shown rows.
	 */
	ArrayList<HashMap<String, Object>> data = new ArrayList<>();

	MOAContactAction contactAction;
	String groupGuid;// 当前用户组信息，如果为空，则显示groupList,
	/**
	 * The drill-down path. When it is empty the screen is at top level, and onNBBack then leaves
	 * the activity instead of navigating up.
	 */
	ArrayList<String> ouGuidCacheList;// 缓存ou列表rootguid
	/**
	 * Chooses between group drill-down, which loads over the network, and org-unit drill-down,
	 * which is a synchronous lookup, in both onItemClick and backAction.
	 */
	boolean isGroup;

	String TransactorFilterUserNames;
	String TransactorFilterUserGuids;

	/**
	 * These are static, so a caller assigns them before starting this activity and they stay set
	 * across instances until replaced.
	 */
	public static CheckCallBack checkCallBack;
	public static SingleCheckCallBack singleCheckCallBack;
	public static final String CheckObjct = "CheckObjct";
	public static final String CheckTag = "CheckTag";
	public static final String Choose_Tag_Single = "Choose_Tag_Single";
	public static final String MsgType = "MsgType";

	public static final String TransactorFilterUserNamesTAG = "TransactorFilterUserNames";
	public static final String TransactorFilterUserGuidsTAG = "TransactorFilterUserGuids";

	String Tag;
	public String RootGuid = "";
	/**
	 * Selected users keyed by UserGuid, with their row maps as values. It is seeded from the
	 * CheckObjct intent extra so earlier selections carry in. Its size is shown on the confirm
	 * button.
	 */
	HashMap<String, Object> checkObject;
	String singleChooseMsg;
	boolean isSingleChoose;
	int singleChooseMsgType;// 0:文本，1：图片

	public interface CheckCallBack {
		void checkedCallBack(String Tag, ArrayList<MOAUserModel> users, HashMap<String, Object> checkObject);
	}

	public interface SingleCheckCallBack {
		void singleCheckCallBack(String Tag, MOAUserModel user);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_chooseperson);
		// RootGuid is the top-level org unit used by search and backAction. It is read before
		// initView loads anything.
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
		// A missing extra yields null, which is replaced by an empty map. The confirm text then
		// reads "确定(0)".
		checkObject = (HashMap<String, Object>) getIntent().getSerializableExtra(CheckObjct);
		Tag = getIntent().getStringExtra(CheckTag);
		if (checkObject == null)
			checkObject = new HashMap<>();
		getNbBar().nbRightText.setText("确定(" + checkObject.size() + ")");
		ouGuidCacheList = new ArrayList<>();
		listView.setOnItemClickListener(this);
		// 初始化contactAction
		contactAction = new MOAContactAction((MOABaseActivity) getActivity());
		ouGuidCacheList.add("");
		data = new ArrayList<>();
		adapter = new MOAContactOuAdapter(data, getActivity());
		listView.setAdapter(adapter);
		ouGuidCacheList.clear();
		groupGuid = "";
		isGroup = true;
		// The group list arrives asynchronously in refresh under GET_MY_GROUP_ADDRESS_TASKID,
		// where hideProgress closes this spinner.
		showProgress();
		contactAction.getMyAddressGroup();

	}

	/**
	 * Builds user rows from two parallel ';'-separated strings matched by index. For example,
	 * "A;B" with "g1;g2" yields two rows. The guids string needs at least as many entries as
	 * names, or guids[i] throws. It only fills data and does not update the adapter.
	 */
	void dealTransactiorFilter() {
		// 隐藏顶部操作栏
		topBar.setVisibility(View.GONE);
		// 流程编辑时过滤办理人员
		String names[] = TransactorFilterUserNames.split(";");
		String guids[] = TransactorFilterUserGuids.split(";");
		if (data == null)
			data = new ArrayList<>();
		data.clear();
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> map = new HashMap<>();
			map.put("DisplayName", names[i]);
			map.put("UserGuid", guids[i]);
			map.put("Title", "");
			map.put("type", "user");
			data.add(map);
		}

	}

	@Override
	public void onClick(View v) {
		if (operatorIv == v) {
			// 操作按钮点击不做处理
		} else if (backTv == v) {
			backAction();
		} else if (checkAllTv == v) {
			checkAllAction();
		} else if (clearTv == v) {
			clearAction();
		} else if (getNbBar().nbRightText == v) {// 右上角点击实际上就是返回，
			// The callback runs before finish, so the caller receives the selection while this
			// activity still exists.
			callBackActivty();
			finish();
		}
	}

	/**
	 * Converts each checked row map to a MOAUserModel. The list follows HashMap iteration order,
	 * not click order. The callback receives both the list and the live checkObject map.
	 */
	void callBackActivty() {
		ArrayList<MOAUserModel> list = new ArrayList<>();
		Set keySet = checkObject.keySet();
		for (Iterator i = keySet.iterator(); i.hasNext();) {
			String key = (String) i.next();
			HashMap<String, Object> map = (HashMap<String, Object>) checkObject.get(key);
			MOAUserModel user = contactAction.getUserModelByMap(map);
			list.add(user);
		}
		Log.i("tracy", "list.size=" + list.size());
		if (checkCallBack != null) {
			checkCallBack.checkedCallBack(Tag, list, checkObject);
		}
	}

	@Override
	public void onNBRight() {

	}

	@Override
	public void onNBBack() {
		// Back from the nav bar leaves the screen only at top level. Otherwise it moves up one
		// level through backAction.
		if (ouGuidCacheList.size() == 0)
			super.onNBBack();
		else
			backAction();
	}

	@Override
	public void search(String keyWord) {
		// Searching always resets navigation to the group top level.
		ouGuidCacheList.clear();
		groupGuid = "";
		isGroup = true;
		if (TextUtils.isEmpty(keyWord)) {// 有关键字时不重载分组，以免覆盖搜索结果
			showProgress();
			contactAction.getMyAddressGroup();
		} else {
			// A keyword fetches matching users synchronously and reapplies the current checks to
			// them.
			data = contactAction.getUserByKeyWord(keyWord);
			initCheckStatus();
		}
		// When the keyword is empty this pushes the old list until refresh replaces it with the
		// reloaded groups.
		adapter.setData(data);

		// The path was just cleared, so it always becomes [RootGuid]. A later nav-bar back
		// therefore runs backAction, which, with isGroup true, reloads the groups instead of
		// leaving the screen.
		if (ouGuidCacheList.size() == 0)
			ouGuidCacheList.add(RootGuid);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes into data, which matches the adapter only because every reassignment of
		// data is followed by adapter.setData.
		HashMap<String, Object> map = data.get(position);
		if ("ou".equals(map.get("type"))) {
			if (isGroup) {
				// 群组
				showProgress();
				// The group's members load asynchronously and are shown in refresh under
				// GET_MY_BOOK_ADDRESS_TASKID.
				groupGuid = map.get("OUGuid").toString();
				contactAction.getMyAddressBook(groupGuid);
				ouGuidCacheList.add(groupGuid);
			} else {
				// 非群组
				String ouGuid = map.get("OUGuid").toString();
				ouGuidCacheList.add(ouGuid);
				data = contactAction.getAllUserByOuGuid(ouGuid);
				initCheckStatus();
				// itemClickFlag is set to false when the list changes through navigation and to
				// true when only check states change.
				adapter.itemClickFlag = false;
				adapter.setData(data);
			}

		} else {
			if (isSingleChoose) {
				final MOAUserModel model = contactAction.getUserModelByMap(map);
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle("发送到: " + model.DisplayName);
				// The positive button only dismisses the dialog. The negative button sends the
				// user to singleCheckCallBack and closes the screen.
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
				if (singleChooseMsgType == 0)// 文本
					ad.setMessage(singleChooseMsg);
				else {// 图片
					ImageView iv = new ImageView(this);
					ImageLoader loader = ImageLoader.getInstance();
					loader.displayImage("file://" + singleChooseMsg, iv,
							FrmAction.getImageLoaderOptions(0, R.drawable.img_im_default2, false, false));
					ad.setView(iv);
				}
				ad.show();
			} else {
				// 人员
				boolean check = (boolean) map.get("check");
				if (check) {
					map.put("check", false);
					// The row's flag and checkObject are updated together, keyed by the UserGuid
					// string, so the two stay consistent.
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
	 * Marks each user row by whether its UserGuid is a key in checkObject. Org-unit rows are left
	 * untouched.
	 */
	void initCheckStatus() {
		for (HashMap<String, Object> map : data) {
			if ("user".equals(map.get("type"))) {
				if (checkObject.containsKey(map.get("UserGuid"))) {
					map.put("check", true);
				} else
					map.put("check", false);
			}
		}
	}

	void updateCheckSize() {
		getNbBar().nbRightText.setText("确定(" + checkObject.size() + ")");
	}

	/**
	 * Adds only the user rows in the current list. Keys are UserGuids, so rows already checked are
	 * overwritten rather than counted twice. For example, 3 visible users with 1 already checked
	 * raises the count by 2.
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

	void clearAction() {
		for (HashMap<String, Object> map : data) {
			if ("user".equals(map.get("type"))) {
				map.put("check", false);
			}
		}
		// Clears the whole selection, including users checked in other lists, not just the visible
		// rows.
		checkObject.clear();
		adapter.itemClickFlag = true;
		adapter.setData(data);
		updateCheckSize();
	}

	/**
	 * In org-unit mode the path drives the steps. With a path of one entry or none, it reloads
	 * RootGuid's users and clears the path. Otherwise it loads the second-to-last entry and pops
	 * the last. If the parent is RootGuid the path is also cleared, so the next nav-bar back
	 * leaves the screen. For example, [R, A, B] shows A with [R, A], then R with the path cleared.
	 */
	void backAction() {
		if (isGroup) {
			ouGuidCacheList.clear();
			showProgress();
			contactAction.getMyAddressGroup();
		} else {
			// 非群组
			if (ouGuidCacheList.size() <= 1) {
				// 如果是通讯录回到顶部
				ouGuidCacheList.clear();
				data = contactAction.getAllUserByOuGuid(RootGuid);
				initCheckStatus();
				adapter.setData(data);
			} else {
				String ouGuid = ouGuidCacheList.get(ouGuidCacheList.size() - 2);
				ouGuidCacheList.remove(ouGuidCacheList.size() - 1);
				data = contactAction.getAllUserByOuGuid(ouGuid);
				initCheckStatus();
				adapter.setData(data);
				if (RootGuid.equals(ouGuid))
					ouGuidCacheList.clear();
			}
		}

	}

	// INTERNET CALLBACK BEGIN

	@Override
	public void refresh(final int taskId, final Object obj) {
		// The spinner is closed before the response is processed, whatever the task id.
		hideProgress();
		new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
			@Override
			public void deal() {
				// Group results get a fresh adapter, and the single-choose extras are read here
				// because this is the first completed load. Single mode hides the confirm button.
				if (taskId == MOAContactAction.GET_MY_GROUP_ADDRESS_TASKID) {
					// 获取用户组数据
					data = contactAction
							.getMyAddressBookList(contactAction.getGroupListByJson((JsonObject) obj));
					adapter = new MOAContactOuAdapter(data, getActivity());
					listView.setAdapter(adapter);

					singleChooseMsg = getIntent().getStringExtra(Choose_Tag_Single);
					if (singleChooseMsg != null) {
						singleChooseMsgType = getIntent().getIntExtra(MsgType, 0);
						isSingleChoose = true;
						adapter.setSingleChoose();
						getNbBar().nbRightText.setVisibility(View.GONE);
					} else
						isSingleChoose = false;
					initCheckStatus();
					adapter.setData(data);

					// An empty result still replaces the list and shows a short toast.
					if (data.size() == 0)
						ToastUtil.toastShort(getContext(), "暂无人员信息");

				} else if (taskId == MOAContactAction.GET_MY_BOOK_ADDRESS_TASKID) {
					//获取部门数据
					data = contactAction.getMyAddressBookList(contactAction.getBookListByJson((JsonObject) obj));
					// Member results reuse the existing adapter but repeat the single-choose setup
					// so the mode stays consistent.
					singleChooseMsg = getIntent().getStringExtra(Choose_Tag_Single);
					if (singleChooseMsg != null) {
						singleChooseMsgType = getIntent().getIntExtra(MsgType, 0);
						isSingleChoose = true;
						adapter.setSingleChoose();
						getNbBar().nbRightText.setVisibility(View.GONE);
					} else
						isSingleChoose = false;
					initCheckStatus();
					adapter.setData(data);

					if (data.size() == 0)
						ToastUtil.toastShort(getContext(), "暂无人员信息");
				}
			}
		}, null, null, null).dealFlow();

	}
}
