/*
 * Connects the app user to the Hyphenate IM service. initEaseIM configures and starts the SDK
 * client from EaseConfigValue, and LoginIM then signs in with the shared password. A failed login
 * falls back to RegistIM, which creates the account and runs the login again, so a new user is
 * registered on first use. The result reaches the caller through the loginRetrun callback as
 * "success" or "fail", so that callback must be assigned before LoginIM runs. getUserNickByLoginid
 * separately reads a display name from the local user table.
 */
package com.quaralia.easeim;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quaralia.easeim.callback.LoginRetrun;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.taicang.FrmDB.FrmDBOpenHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;

public class EaseIMAction {
	
	/**
	 * Receives the login result. onSuccess throws if this is still null, while the failure path
	 * only skips the notice.
	 */
	public LoginRetrun loginRetrun = null;
	//登录IM
    public void LoginIM(final String loginid){
        //可以是你的用户名或者用户名对应的userID
        EMClient.getInstance().login(loginid, EaseConfigValue.Password, new EMCallBack() {
            @Override
            public void onSuccess() {
				// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
				if(loginRetrun!=null){
					// Local conversations and groups are loaded before success is reported, so
					// screens opened from the callback find them in memory.
					EMClient.getInstance().chatManager().loadAllConversations();
					EMClient.getInstance().groupManager().loadAllGroups();
					// 更新当前用户的昵称
					DemoHelper.getInstance().getUserProfileManager().setCurrentUserNick(MOABaseInfo.getUserDisplayName());
					loginRetrun.Login_Return("success");
				}else {
					throw new NullPointerException("\u767b\u5f55\u56de\u8c03\u63a5\u53e3\u4e3anull");
				}
            }

            @Override
            public void onError(int code, String message) {

                // Every error code leads to a registration attempt, whatever the cause; only the
                // message is logged.
                Log.d("EaseIMAction", message);
                //登录失败时尝试注册账号后再登录
                RegistIM(loginid);
            }
            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }
    
    //注册IM账号
    private void RegistIM(String loginid){
        try {
            //注册失败会抛出HyphenateException
            EMClient.getInstance().createAccount(loginid, EaseConfigValue.Password);//同步方法
            Log.d("EaseIMAction", "\u6ce8\u518c\u6210\u529f");
            // Re-entering LoginIM means that a second login failure leads back here.
            LoginIM(loginid);
        } catch (HyphenateException e) {
            e.printStackTrace();
            // 账号已存在或注册失败：登录失败，通知回调
            if (loginRetrun != null) {
                loginRetrun.Login_Return("fail");
            }
        }
    }
    
    //初始化环信SDK
	public static void initEaseIM(Context context){
        EMOptions options = new EMOptions();
        // 设置添加好友时是否自动接受邀请
        options.setAcceptInvitationAlways(EaseConfigValue.AcceptInvitationAlways);
        // 设置是否需要已读回执
        options.setRequireAck(EaseConfigValue.RequireAck);
        // 设置是否需要已送达回执
        options.setRequireDeliveryAck(EaseConfigValue.RequireDeliveryAck);
		//设置是否自动接受群邀请
		options.setAutoAcceptGroupInvitation(EaseConfigValue.AutoAcceptGroupInvitation);
		//设置退出群时是否删除消息
		options.setDeleteMessagesAsExitGroup(EaseConfigValue.DeleteMessagesAsExitGroup);
        //初始化
        EMClient.getInstance().init(context, options);
        //在做打包混淆时，关闭debug模式，避免消耗不必要的资源
        EMClient.getInstance().setDebugMode(true);
    }
    
    //根据登录名获取用户昵称
	public static String getUserNickByLoginid(String loginid){
		// Returns an empty string when no MOA_User row matches; with several matching rows only
		// the first is used.
		String nick = "";
		FrmDBOpenHelper openhelper = FrmDBOpenHelper.getInstance();
		SQLiteDatabase db = openhelper.getReadableDatabase();
		Cursor uc = db.rawQuery("select DisplayName from MOA_User where LoginID = ?", new String[]{loginid });
		if (uc.moveToNext()) {
			nick = uc.getString(0);
		}
		uc.close();
		return nick;
	}
}
