/*
 * Static switches that initEaseIM copies into the SDK options at startup, plus the shared password
 * that LoginIM and RegistIM use for accounts.
 */
package com.quaralia.easeim;

public class EaseConfigValue {
	//账户密码，统一设置
	public static String Password = "11111";
	//链接配置相关
	//是否自动接受好友邀请
	public static boolean AcceptInvitationAlways = false;
	//是否需要已读回执
	public static boolean RequireAck = false;
	//是否需要已送达回执
	public static boolean RequireDeliveryAck = false;
	//是否自动接受群邀请
	public static boolean AutoAcceptGroupInvitation = true;
	//用户退出群后是否清除群消息
	public static boolean DeleteMessagesAsExitGroup = false;
}
