/*
 * Shows one contact's details and lets the user call, mail or chat with them. onCreate takes the
 * contact as a serialized map from the "userMap" extra. If that extra is missing, it loads the map
 * by the "userguid" extra through the contact action. initData fills the views from that map by
 * fixed keys, or shows a toast and closes the screen when no data came back. onClick tells the
 * buttons apart by comparing the clicked view to the injected fields and starts a call, a mail
 * screen or a chat for this contact.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.androidmobile.core.phoneutil.PhoneHelp;
import com.quaralia.easeim.activity.EMChatActivity;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileim.actys.IMChattingActivity;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.model.MOAEmailDetailModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * The activity is its own click listener, so one onClick serves every clickable view registered in
 * onCreate.
 */
public class MOAContactsDetailActivity extends MOABaseActivity implements
		OnClickListener {

	@InjectView(R.id.moa_contact_detail_header_backbtn)
	ImageButton backBtn;
	@InjectView(R.id.moa_contact_detail_header_headImageView)
	RoundedImageView headIv;
	@InjectView(R.id.moa_contact_detail_header_name)
	TextView nameTv;
	@InjectView(R.id.moa_contact_detail_deptname)
	TextView deptTv;
	@InjectView(R.id.moa_contact_detail_title)
	TextView titleTv;
	@InjectView(R.id.moa_contact_detail_sex)
	TextView sexTv;
	@InjectView(R.id.moa_contact_detail_moible)
	TextView mobileTv;
	@InjectView(R.id.moa_contact_detail_office_shortNo)
	TextView officeShortNoTv;
	@InjectView(R.id.moa_contact_detail_home_phone)
	TextView homePhoneTv;
	@InjectView(R.id.moa_contact_detail_mail)
	TextView mailTv;

	@InjectView(R.id.moa_contact_detail_header_collection)
	LinearLayout collectionView;
	@InjectView(R.id.moa_contact_detail_header_micro_message)
	LinearLayout microMessageView;
	@InjectView(R.id.moa_contact_detail_header_oa_mail)
	LinearLayout oaMailView;

	@InjectView(R.id.moa_contact_detail_moible_call)
	RelativeLayout mobileCallBtn;
	@InjectView(R.id.moa_contact_detail_work_call)
	RelativeLayout officeCallBtn;
	@InjectView(R.id.moa_contact_detail_homephone_call)
	RelativeLayout homePhoneCallBtn;
	@InjectView(R.id.moa_contact_detail_mail_call)
	RelativeLayout mailBtn;

	/**
	 * Loads a contact by guid when no map was passed in, and turns the contact's OU guid into the
	 * department name shown.
	 */
	MOAContactAction contactAction;
	/**
	 * Contact fields keyed by names such as "UserGuid", "DisplayName", "Mobile", "Email" and
	 * "LoginID"; initData and onClick read the same keys.
	 */
	HashMap<String, Object> userMap;

	ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this runs
		// before super.onCreate and setLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_contact_detail);
		getNbBar().hide();

		contactAction = new MOAContactAction(this);

		// The extra is optional; when it is absent this yields null, and the guid fallback below
		// is used instead.
		userMap = (HashMap<String, Object>) getIntent().getSerializableExtra(
				"userMap");

		if (userMap == null) {
			String userGuid = getIntent().getStringExtra("userguid");
			userMap = contactAction.getUserDetailByGuid(userGuid);
		}

		backBtn.setOnClickListener(this);
		collectionView.setOnClickListener(this);
		microMessageView.setOnClickListener(this);
		// The same integer setting later picks the chat route in onClick; a value of 0 removes the
		// chat entry from the screen.
		if (MOABaseInfo.isWxxEnable()==0) {
			microMessageView.setVisibility(View.GONE);
		}
		oaMailView.setOnClickListener(this);
		mobileCallBtn.setOnClickListener(this);
		officeCallBtn.setOnClickListener(this);
		homePhoneCallBtn.setOnClickListener(this);
		mailBtn.setOnClickListener(this);

		// 暂不做收藏功能
		collectionView.setVisibility(View.GONE);

		// Runs after all listeners are set; initData may end the activity at once if the contact
		// could not be loaded.
		initData();
	}

	void initData() {
		// An empty map is handled the same as null: a toast asks the user to sync, then the screen
		// closes.
		if (userMap != null && !userMap.isEmpty()) {
			// 显示头像
			String url = MOACommonAction.getRealPhotoUrl(userMap.get("UserGuid")
					.toString());
			imageLoader.displayImage(url, headIv, FrmAction
					.getImageLoaderOptions(R.drawable.img_man_head_bg,
							R.drawable.img_man_head_bg, false, true));
			nameTv.setText(userMap.get("DisplayName").toString());
			deptTv.setText(contactAction.getOuNameByOuGuid(userMap.get("OUGuid")
					.toString()));
			titleTv.setText(userMap.get("Title").toString());
			sexTv.setText(userMap.get("Sex").toString());
			// The text shown here is what the call buttons dial later, so a number that
			// getNumberOnly reduces to an empty string is never dialed.
			mobileTv.setText(StringHelp.getNumberOnly(userMap.get("Mobile")
					.toString()));
			officeShortNoTv.setText(StringHelp.getNumberOnly(userMap.get(
					"TelephoneOffice").toString()));
			homePhoneTv.setText(StringHelp.getNumberOnly(userMap.get(
					"TelephoneHome").toString()));
			mailTv.setText(userMap.get("Email").toString());
		} else {
			EpointToast.showShort(getActivity(), "信息获取失败,请同步数据");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == collectionView) {
			ToastUtil.toastShort(this, "收藏");
		} else if (v == oaMailView) {
			// 以该联系人为收件人写邮件
			MOAEmailDetailModel detailInfo = new MOAEmailDetailModel();
			// The contact's name and guid go into the sender fields of the model, which is passed
			// to the mail editor under "detailInfo".
			detailInfo.FROMDISPNAME = userMap.get("DisplayName").toString();
			detailInfo.FromUserGuid = userMap.get("UserGuid").toString();

			Intent intent = new Intent(getContext(), MOAMailEditActivity.class);
			intent.putExtra("viewtitle", "写邮件");
			intent.putExtra("detailInfo", detailInfo);
			startActivity(intent);
		} else if (v == mobileCallBtn) {// 拨打手机
			// Reads the number back from the view, not from the map, so the cleaned number is the
			// one used.
			callPhoneNo(mobileTv.getText().toString());
		} else if (v == officeCallBtn) {// 拨打办公电话
			callPhoneNo(officeShortNoTv.getText().toString());
		} else if (v == homePhoneCallBtn) {// 拨打家庭电话
			callPhoneNo(homePhoneTv.getText().toString());
		} else if (v == mailBtn) {
			sendSysEmail(userMap.get("Email").toString());
		} else if (v == microMessageView) {
			if (MOABaseInfo.isWxxEnable() > 0) {
				// The first self-chat check compares the logged-in user's guid with the contact's
				// guid, whichever chat route is set.
				if (MOABaseInfo.getUserGuid().equals(
						userMap.get("UserGuid").toString())) {
					EpointToast.showShort(getActivity(), "您无法与自己聊天!");
				} else if (MOABaseInfo.isWxxEnable() == 1) {
					String fromSequenceId = ImDBFrameUtil
							.getSequenceIdByGuid(userMap.get("UserGuid")
									.toString());
					String fromName = userMap.get("DisplayName").toString();
					// An empty sequence id means the contact has no chat mapping, so no chat
					// screen is opened.
					if (TextUtils.isEmpty(fromSequenceId)) {
						EpointToast.showShort(getActivity(), "数据异常!");
					} else if (fromSequenceId.equals(FrmDBService
							.getConfigValue("MOAConfigKeys_SequenceId"))) {
						EpointToast.showShort(getActivity(), "您无法与自己聊天!");
					} else {
						Intent intent = new Intent(getActivity(),
								IMChattingActivity.class);
						intent.putExtra("fromSequenceId", fromSequenceId);
						intent.putExtra("fromName", fromName);
						intent.putExtra("type", "0");
						startActivity(intent);
						// When the screen was opened with a non-empty "from" extra, it closes
						// after starting the chat, so Back skips over it.
						if (!TextUtils.isEmpty(getIntent().getStringExtra(
								"from"))) {
							finish();
						}
					}
				} else if (MOABaseInfo.isWxxEnable() == 2) {
					// Route 2 identifies the chat partner by login ID, not by guid or sequence id.
					String loginid = userMap.get("LoginID").toString();
					Intent intent = new Intent(getActivity(),
							EMChatActivity.class);
					intent.putExtra("userId", loginid);
					startActivity(intent);
				}
			} else {
				EpointToast.showShort(getActivity(), "功能未开放!");
			}
		}
	}

	/**
	 * 拨打电话号码
	 */
	private void callPhoneNo(String phoneNo) {
		// A null or empty number is ignored silently, with no toast.
		if (phoneNo != null && !"".equals(phoneNo)) {
			PhoneHelp.Call(this, phoneNo);
		}
	}

	/**
	 * 编辑并发送邮件
	 */
	private void sendSysEmail(String mailAddress) {
		if (mailAddress != null && !"".equals(mailAddress)) {
			// ACTION_SEND with the address in EXTRA_EMAIL; the chooser lets the user pick which
			// installed app sends the mail.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			String[] emailReciver = new String[] { mailAddress };
			intent.putExtra(Intent.EXTRA_EMAIL, emailReciver);
			startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
		}
	}
}
