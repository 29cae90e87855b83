/*
 * Hosts a chat conversation. It reads the peer or group id and the chat type from the launching
 * intent, hands the same extras to a ChatFragment that does the chatting, and titles the nav bar
 * from the user's nick or the group's name. The nav bar's right button clears history in a single
 * chat and opens group details otherwise. A static reference to the live instance is kept from
 * onCreate until onDestroy, and a new intent for another peer restarts the activity.
 */
package com.quaralia.easeim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOAMainActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.util.EasyUtils;

public class EMChatActivity extends MOABaseActivity{
	/**userId为聊天对象的id*/
	public String toChatUsername;
	/**chatType为区分单聊还是群聊*/
	public int chatType;
	/**聊天Fragment对象*/
	private EaseChatFragment chatFragment;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null when no chat screen exists.
	 */
	public static EMChatActivity activityInstance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.em_activity_chat);
		activityInstance = this;
		// The intent must carry extras, and a missing chatType falls back to single chat.
		toChatUsername = getIntent().getExtras().getString("userId");
		chatType = getIntent().getIntExtra("chatType", EaseConstant.CHATTYPE_SINGLE);
		chatFragment = new ChatFragment();
		// pass parameters to chat fragment
		chatFragment.setArguments(getIntent().getExtras());
		
		getFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
		
		if (chatType == EaseConstant.CHATTYPE_SINGLE){
			if(EaseUserUtils.getUserInfo(toChatUsername) != null){
				getNbBar().setNBTitle(EaseUserUtils.getUserInfo(toChatUsername).getNick());
			}
			getNbBar().nbRight.setImageResource(R.drawable.ease_mm_title_remove);
			getNbBar().nbRight.setVisibility(View.VISIBLE);
		}else{
			getNbBar().nbRight.setImageResource(R.drawable.ease_to_group_details_normal);
			getNbBar().nbRight.setVisibility(View.VISIBLE);
	        // Only group chats look up a name. Other non-single types keep the default title, and
	        // a group not yet loaded locally also leaves it unset.
	        if (chatType == EaseConstant.CHATTYPE_GROUP){
				// 根据群id查看群信息
				EMGroup group =  EMClient.getInstance().groupManager().getGroup(toChatUsername);
				if (group != null) {
					getNbBar().setNBTitle(group.getGroupName());
				}
	        }
		}
	}
	
	@Override
	public void onNBRight() {
		super.onNBRight();
		if (chatType == EaseConstant.CHATTYPE_SINGLE){
			chatFragment.emptyHistory();
		}else{
			chatFragment.toGroupDetails();
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 判断启动的聊天对象是否相同
		String username = intent.getStringExtra("userId");
		// A null userId never equals the current peer, so it also restarts the activity.
		if (toChatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}
	
	@Override
	public void onBackPressed() {
		chatFragment.onBackPressed();
		// The fragment handles back first; when this is the only activity in the task, the main
		// screen is opened so the user is not left without one.
		if (EasyUtils.isSingleActivity(this)) {
			//只有一个activity时，说明是聊天点击推送跳转过来,回到主始化界面
			Intent intent = new Intent(this, MOAMainActivity.class);
			startActivity(intent);
		}
	}

	public String getToChatUsername(){
        return toChatUsername;
    }
	
}
