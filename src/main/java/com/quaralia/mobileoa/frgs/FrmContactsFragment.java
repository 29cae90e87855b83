/*
 * Shows a contacts list under a segmented tab bar whose tabs come from config flags. The 本单位 tab
 * and the leader tabs browse an org-unit tree from a root guid, and an optional 群组 tab lists chat
 * groups. currentIndex selects which contactAction query fills the shared data list and adapter.
 * Opening an OU row pushes its guid onto ouGuidCacheList, and the back button pops it and reloads
 * the parent. A worker thread loads every user into a pinyin-sorted list for the letter sidebar.
 * Group lists are fetched from the server on a thread and refreshed through a Handler.
 */
package com.quaralia.mobileoa.frgs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.quaralia.androidmobile.core.string.HanzhisToPinYin;
import com.quaralia.easeim.activity.EMChatActivity;
import com.quaralia.easeim.activity.NewGroupActivity;
import com.quaralia.easeim.activity.PublicGroupsActivity;
import com.quaralia.easeim.adapter.GroupAdapter;
import com.quaralia.frame.R;
import com.quaralia.frame.actys.common.EpointCommonSearchActivity;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.SegActionCallBack;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOAContactsDetailActivity;
import com.quaralia.mobileoa.adapter.MOAContactOuAdapter;
import com.quaralia.mobileoa.adapter.MOASortAdapter;
import com.quaralia.mobileoa.model.MOASortModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.mobileoa.utils.PinyinComparator;
import com.quaralia.mobileoa.utils.SideBar;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FrmContactsFragment extends MOABaseFragment implements SegActionCallBack, AdapterView.OnItemClickListener, View.OnClickListener {
	
	ActionBarSeg actionBarSeg;
	@InjectView(R.id.lv)
	ListView lv;
	MOAContactOuAdapter adapter;
	MOAContactAction contactAction;
	ArrayList<HashMap<String, Object>> data;
	/**
	 * Set by doSearch so that segAction's 本单位 branch shows the search results once instead of
	 * reloading the root.
	 */
	private boolean isSearch = false;
	/**
	 * Records whether the back button was visible when a segment hid it, so the 本单位 and leader
	 * tabs show it again.
	 */
	boolean isChangeSegHideBack = false;
	/**
	 * Picks the query in onItemClick and onClick: 0 plain OU, 1 XJ-filtered, 2 ZC-filtered, 3
	 * group list.
	 */
	private int currentIndex = 0;
	/**
	 * Navigation stack of OU guids. The root is at the bottom and the last entry is the OU on
	 * screen.
	 */
	ArrayList<String> ouGuidCacheList;
	/**
	 * Root OU guid read from config. The leader tabs set it to "", which makes onResume return
	 * early.
	 */
	private String Rootguid = "";
	private String[] titles;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setLayout(R.layout.frm_contacts_layout);
		// Example: IsML "1" with IsSL "1" fails the first test and takes the second, giving three
		// tabs. If neither test matches, only 本单位 is shown.
		if ("1".equals(FrmDBService.getConfigValue("MOAConfigKeys_IsML")) && "0".equals(FrmDBService.getConfigValue("MOAConfigKeys_IsSL")))
			titles = new String[] { "本单位", "中层领导" };
		else if ("1".equals(FrmDBService.getConfigValue("MOAConfigKeys_IsSL")))
			titles = new String[] { "本单位", "校级领导", "中层领导" };
		else
			titles = new String[] { "本单位" };
		Rootguid = FrmDBService.getConfigValue("MOAConfigKeys_BaseOuguid");
		// initView must run first because getUserInfo's thread uses contactAction, and the load
		// relies on the list view and sidebar created there.
		initView();
		initData();
	}

	private void initView() {
		// The root OU is shown first, so there is nothing to go back to.
		getNbBar().nbBack.setVisibility(View.GONE);
		getNbBar().nbBack.setOnClickListener(this);

		getNbBar().nbRight.setImageResource(R.drawable.img_nav_search2);
		getNbBar().nbRight.setVisibility(View.VISIBLE);
		ouGuidCacheList = new ArrayList<String>();
		lv.setOnItemClickListener(this);
		contactAction = new MOAContactAction((MOABaseActivity) getActivity());
		// The root is pushed first so that onClick can pop back down to it.
		ouGuidCacheList.add(Rootguid);
		data = contactAction.getAllUserByOuGuid(Rootguid);
		adapter = new MOAContactOuAdapter(data, getActivity());
		lv.setAdapter(adapter);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// sortAdapter is assigned by the background load. A position of -1 means no entry
				// starts with that letter, so the list stays where it is.
				int position = sortAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv.setSelection(position);
				}

			}
		});
	}

	private PinyinComparator pinyinComparator;

	private void initData() {
		// When this returns 2, the config-chosen titles are replaced by four tabs, which puts 群组
		// at index 3 to match the currentIndex == 3 checks.
		if (MOABaseInfo.isWxxEnable() == 2) {
			titles = new String[] { "本单位", "校级领导", "中层领导", "群组" };
			// The group adapter is built here with whatever groups getAllGroups returns. loadData
			// later fetches from the server and refresh rebuilds the adapter.
			grouplist = EMClient.getInstance().groupManager().getAllGroups();
			groupAdapter = new GroupAdapter(getActivity(), 1, grouplist);
		}

		// The segment bar is created once per fragment instance. Later initData calls keep the bar
		// already added to the nav bar.
		if (actionBarSeg == null) {
			actionBarSeg = new ActionBarSeg(getActivity(), this, titles, R.drawable.frm_nav_tab_bg, 0).create();
			getNbBar().addNBCustomView(actionBarSeg);
		}
		// The tree adapter is active, so the finished user load must not swap in sortAdapter.
		isDept = true;
		pinyinComparator = new PinyinComparator();
		getUserInfo();

	}


	private boolean hasGetUserData;
	private boolean isAllUserData;

	private void getUserInfo() {
		// hasGetUserData becomes true only in the posted UI runnable, and segAction uses it to
		// decide whether to show progress.
		hasGetUserData = false;
		isAllUserData = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Loads and sorts every user off the UI thread; SourceDataList and sortAdapter are
				// assigned before lv.post, so the posted runnable sees them.
				ArrayList<HashMap<String, Object>> data = contactAction.getAllUser();

				SourceDataList = filledData(data);
				Collections.sort(SourceDataList, pinyinComparator);
				sortAdapter = new MOASortAdapter(getActivity(), SourceDataList);

				// The runnable runs on the UI thread. It swaps the list to sortAdapter only if the
				// sorted view was chosen while the load was running.
				lv.post(new Runnable() {

					@Override
					public void run() {
						hasGetUserData = true;
						hideProgress();
						if (!isDept)
							lv.setAdapter(sortAdapter);
					}
				});

			}
		}).start();

	}

	@Override
	public void onNBRight() {
		// The search result goes to doSearch. Cancelling resets to the root OU's list.
		EpointCommonSearchActivity.commonSearch(getActivity(), "姓名/拼音首字母", new EpointCommonSearchActivity.EpointCommonSearchListener() {

			@Override
			public void searchResult(String content) {

				doSearch(content);

			}

			@Override
			public void searchCancel() {
				// Cancelling empties the stack down to the root, reloads the root list, and hides
				// back.
				data.clear();
				ouGuidCacheList.clear();
				ouGuidCacheList.add(Rootguid);
				data = contactAction.getAllUserByOuGuid(Rootguid);
				adapter.setData(data);
				getNbBar().nbBack.setVisibility(View.GONE);

			}
		});
	}

	void doSearch(String keyWord) {
		// Blank or whitespace-only keywords are ignored, with no state change.
		if (!"".equals(keyWord.trim())) {
			isSearch = true;
			try {
				data = contactAction.getUserByKeyWord(keyWord);
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the current list object is emptied, so the adapter that holds it
				// shows no rows.
				data.clear();
			}
			// isSearch is already set, so the 本单位 branch shows data rather than reloading the
			// root.
			actionBarSeg.clickAction(0);
			ouGuidCacheList.clear();
			ouGuidCacheList.add(Rootguid);
			// Back is shown so the user can leave the results. With only the root on the stack,
			// onClick reloads the root list.
			getNbBar().nbBack.setVisibility(View.VISIBLE);
		}
	}

	private boolean isDept;

	/**
	 * Dispatches on the title text rather than the index, because tab positions change with the
	 * config.
	 */
	@Override
	public void segAction(int index) {

		currentIndex = index;
		if (contactAction != null) {
			if ("人员".equals(titles[index])) {
				getNbBar().nbRight.setVisibility(View.VISIBLE);
				if (getNbBar().nbBack.getVisibility() == View.VISIBLE) {
					isChangeSegHideBack = true;
					getNbBar().nbBack.setVisibility(View.GONE);
				} else
					isChangeSegHideBack = false;
				sideBar.setVisibility(View.VISIBLE);

				isDept = false;
				lv.setAdapter(sortAdapter);
				if (!isAllUserData)
				{
					showProgress();
					getUserInfo();
				}
				else if (!hasGetUserData) {
					showProgress();
				}
			} else if (titles[index].equals("本单位")) {

				// Search results are shown once. Clearing the flag makes the next tap on this tab
				// reload the root.
				if (isSearch) {
					lv.setAdapter(adapter);
					adapter.setData(data);
					isSearch = false;
				} else {
					currentIndex = 0;
					// The root is re-read because the leader tabs overwrite Rootguid with "".
					Rootguid = FrmDBService.getConfigValue("MOAConfigKeys_BaseOuguid");
					ouGuidCacheList.clear();
					ouGuidCacheList.add(Rootguid);
					getNbBar().nbBack.setVisibility(View.GONE);
					data = contactAction.getAllUserByOuGuid(Rootguid);
					getNbBar().nbRight.setVisibility(View.VISIBLE);
					if (isChangeSegHideBack) {
						getNbBar().nbBack.setVisibility(View.VISIBLE);
					}
					sideBar.setVisibility(View.GONE);
					isDept = true;
					lv.setAdapter(adapter);

					adapter.setData(data);
				}
			} else if (titles[index].equals("群组")) {
				sideBar.setVisibility(View.GONE);
				// The server fetch runs on a thread. refresh only swaps the list if this tab is
				// still current when the fetch finishes.
				loadData();
				getNbBar().nbRight.setVisibility(View.GONE);
				lv.setAdapter(groupAdapter);

			} else if (titles[index].equals("校级领导")) {
				// The index is set explicitly rather than taken from the tab position. In the
				// two-tab config, 中层领导 sits at position 1 but still sets currentIndex to 2.
				currentIndex = 1;
				// The leader lists start from an empty root guid. That "" is also what gets pushed
				// as the stack's bottom.
				Rootguid = "";
				ouGuidCacheList.clear();
				ouGuidCacheList.add(Rootguid);
				getNbBar().nbBack.setVisibility(View.GONE);
				data = contactAction.getAllUserByOuGuidAndXJ(Rootguid, "1");
				getNbBar().nbRight.setVisibility(View.VISIBLE);
				if (isChangeSegHideBack) {
					getNbBar().nbBack.setVisibility(View.VISIBLE);
				}
				sideBar.setVisibility(View.GONE);
				isDept = true;
				lv.setAdapter(adapter);
				adapter.setData(data);
			} else if (titles[index].equals("中层领导")) {
				currentIndex = 2;
				Rootguid = "";
				ouGuidCacheList.clear();
				ouGuidCacheList.add(Rootguid);
				getNbBar().nbBack.setVisibility(View.GONE);
				data = contactAction.getAllUserByOuGuidAndZC(Rootguid, "1");
				getNbBar().nbRight.setVisibility(View.VISIBLE);
				if (isChangeSegHideBack) {
					getNbBar().nbBack.setVisibility(View.VISIBLE);
				}
				sideBar.setVisibility(View.GONE);
				isDept = true;
				lv.setAdapter(adapter);
				adapter.setData(data);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// On the group tab, rows 1 and 2 open the new-group and public-group screens. Other rows
		// are offset by 3 into groupAdapter, so row 5 opens group item 2.
		if (currentIndex == 3) {
			if (position == 1) {
				getActivity().startActivityForResult(new Intent(getActivity(), NewGroupActivity.class), 0);
			} else if (position == 2) {
				getActivity().startActivityForResult(new Intent(getActivity(), PublicGroupsActivity.class), 0);
			} else {
				Intent intent = new Intent(getActivity(), EMChatActivity.class);
				intent.putExtra("chatType", EaseConstant.CHATTYPE_GROUP);
				intent.putExtra("userId", groupAdapter.getItem(position - 3).getGroupId());
				getActivity().startActivityForResult(intent, 0);
			}
		} else {
			if (isDept) {

				// A row of type "ou" drills down using the active tab's filter. Any other row
				// opens the detail screen with the whole user map.
				HashMap<String, Object> map = data.get(position);
				if ("ou".equals(map.get("type"))) {
					String guid = map.get("OUGuid").toString();
					// The guid is pushed before loading so that back can return to the parent.
					ouGuidCacheList.add(guid);
					if (currentIndex == 0) {
						data = contactAction.getAllUserByOuGuid(guid);
					} else if (currentIndex == 1) {

						data = contactAction.getAllUserByOuGuidAndXJ(guid, "1");
					} else if (currentIndex == 2) {

						data = contactAction.getAllUserByOuGuidAndZC(guid, "1");
					}

					// Back is shown because the stack now holds at least two entries.
					adapter.setData(data);
					getNbBar().nbBack.setVisibility(View.VISIBLE);
				} else {
					Intent intent = new Intent(getActivity(), MOAContactsDetailActivity.class);
					intent.putExtra("userMap", map);
					getActivity().startActivity(intent);
				}
			} else {
				// The position indexes SourceDataList directly, which is valid because sortAdapter
				// was built from the same sorted list.
				MOASortModel mod = SourceDataList.get(position);
				Intent intent = new Intent(getActivity(), MOAContactsDetailActivity.class);
				intent.putExtra("userMap", mod.userMap);
				getActivity().startActivity(intent);
			}
		}

	}

	private List<MOASortModel> SourceDataList;

	private MOASortAdapter sortAdapter;

	private SideBar sideBar;
	private TextView dialog;

	private void filterData(String filterStr) {
		List<MOASortModel> filterDataList = new ArrayList<MOASortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDataList = SourceDataList;
		} else {
			filterDataList.clear();
			for (MOASortModel sortModel : SourceDataList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr) != -1 || HanzhisToPinYin.hanzi2pinyin(name).startsWith(filterStr)
						|| HanzhisToPinYin.cn2FirstSpell(name).startsWith(filterStr)) {
					filterDataList.add(sortModel);
				}
			}
		}

		SourceDataList = filterDataList;
		Collections.sort(SourceDataList, pinyinComparator);
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				sortAdapter.updateListView(SourceDataList);
				hideLoading();
			}
		});

	}

	/**
	 * Converts user maps into sort models. toString is called on DisplayName, UserGuid, OUName,
	 * Title and NamePYShou, so each of these must be present in every map.
	 */
	private List<MOASortModel> filledData(ArrayList<HashMap<String, Object>> users) {
		List<MOASortModel> mSortList = new ArrayList<MOASortModel>();

		for (int i = 0; i < users.size(); i++) {
			MOASortModel sortModel = new MOASortModel();
			sortModel.setName(users.get(i).get("DisplayName").toString());
			sortModel.photoUrl = MOACommonAction.getRealPhotoUrl(users.get(i).get("UserGuid").toString());
			sortModel.UserGuid = users.get(i).get("UserGuid").toString();
			sortModel.userMap = users.get(i);
			sortModel.setTitle(users.get(i).get("OUName").toString(),users.get(i).get("Title").toString());
			String pinyin = users.get(i).get("NamePYShou").toString();
			if (pinyin == null || "".equals(pinyin)) {
				sortModel.setSortLetters("#");
			} else {

				// The sort letter is the uppercased first pinyin initial if it is A-Z, otherwise
				// "#". For example "zs" gives "Z" and "1ab" gives "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();

				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	private GroupAdapter groupAdapter;
	protected List<EMGroup> grouplist;

	@Override
	public void onClick(View v) {
		if (v == getNbBar().nbBack) {
			// With the root or less on the stack, the stack is cleared and the current tab's list
			// is reloaded from Rootguid.
			if (ouGuidCacheList.size() <= 1) {
				ouGuidCacheList.clear();

				getNbBar().nbBack.setVisibility(View.GONE);
				if (currentIndex == 0) {
					data = contactAction.getAllUserByOuGuid(Rootguid);
				} else if (currentIndex == 1) {

					data = contactAction.getAllUserByOuGuidAndXJ(Rootguid, "1");
				} else if (currentIndex == 2) {

					data = contactAction.getAllUserByOuGuidAndZC(Rootguid, "1");
				}
				adapter.setData(data);
			} else {

				// The stack is popped and the new top is loaded. For example, [root, A, B] loads A
				// and leaves [root, A].
				String ouGuid = ouGuidCacheList.get(ouGuidCacheList.size() - 2);
				ouGuidCacheList.remove(ouGuidCacheList.size() - 1);
				if (currentIndex == 0) {
					data = contactAction.getAllUserByOuGuid(ouGuid);
				} else if (currentIndex == 1) {

					data = contactAction.getAllUserByOuGuidAndXJ(ouGuid, "1");
				} else if (currentIndex == 2) {

					data = contactAction.getAllUserByOuGuidAndZC(ouGuid, "1");
				}
				adapter.setData(data);
				// Back is hidden only once the loaded OU is the root. Leader tabs push "" as the
				// root, so this comparison also works for them.
				if (Rootguid.equals(ouGuid)) {
					getNbBar().nbBack.setVisibility(View.GONE);
				}

			}

		}
	}

	/**
	 * Handles loadData's result on the looper of the thread that created the fragment: 0 refreshes
	 * the group list and 1 shows a failure toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				refresh();
				break;
			case 1:
				Toast.makeText(getActivity(), R.string.Failed_to_get_group_chat_information, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// On success, message 0 makes refresh re-read the groups. A HyphenateException
					// sends 1 instead.
					EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
					handler.sendEmptyMessage(0);
				} catch (HyphenateException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		}).start();

	}

	// The group tab is the fourth segment, index 3
	private void refresh() {
		// Skips the update if the user left the group tab before the fetch finished.
		if (currentIndex == 3) {
			grouplist = EMClient.getInstance().groupManager().getAllGroups();
			groupAdapter = new GroupAdapter(getActivity(), 1, grouplist);
			lv.setAdapter(groupAdapter);
			groupAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Nothing is rebuilt while the configured root OU is unchanged, or while a leader tab (which
		// lists from no root, and 本单位 re-reads the root) is showing; otherwise the tabs and
		// lists are rebuilt from the current config.
		if (Rootguid.equals(FrmDBService.getConfigValue("MOAConfigKeys_BaseOuguid")) || "".equals(Rootguid)) {
			return;
		}
		if ("1".equals(FrmDBService.getConfigValue("MOAConfigKeys_IsML")) && "0".equals(FrmDBService.getConfigValue("MOAConfigKeys_IsSL")))
			titles = new String[] { "本单位", "中层领导" };
		else if ("1".equals(FrmDBService.getConfigValue("MOAConfigKeys_IsSL")))
			titles = new String[] { "本单位", "校级领导", "中层领导" };
		else
			titles = new String[] { "本单位" };
		Rootguid = FrmDBService.getConfigValue("MOAConfigKeys_BaseOuguid");
		// Rebuilds the views and data from the new root. initView makes a new stack and adapter,
		// and initData keeps the existing segment bar.
		initView();
		initData();
	}
}
