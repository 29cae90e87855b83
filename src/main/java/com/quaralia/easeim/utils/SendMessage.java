/*
 * Builds Hyphenate messages of one kind each (text, image, voice, video, location, file),
 * addressed to a Hyphenate id, and hands them to the SDK chat manager for sending. Every method
 * except SendFile marks the message as a group chat, so its recipient must be a group id; SendFile
 * picks the type from chatType. No callback is attached, so callers learn nothing about delivery
 * here.
 */
package com.quaralia.easeim.utils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;

public class SendMessage {
//    创建一个发送消息对象	参数1.发送的内容	参数2：要发给谁的环信ID
    public static void SendText(String SendContent,String toChatUsername){
        EMMessage message = EMMessage.createTxtSendMessage(SendContent, toChatUsername);
        // Fixed to group chat, unlike SendFile, so one-to-one text cannot be sent through this
        // method.
        message.setChatType(EMMessage.ChatType.GroupChat);//设置消息类型为群聊
        EMClient.getInstance().chatManager().sendMessage(message);
    }
//    创建一个发送图片消息对象	参数1.发送的图片地址	参数2：要发给谁的环信ID
    public static void SendImage(String imagePath,String toChatUsername){
        // The false flag asks the SDK to send a compressed image rather than the original file.
        EMMessage message = EMMessage.createImageSendMessage(imagePath, false, toChatUsername);
        message.setChatType(EMMessage.ChatType.GroupChat);//设置消息类型为群聊
        EMClient.getInstance().chatManager().sendMessage(message);
    }
//    创建一个语音发送消息
    public static void SendVoice(String filePath, int length, String toChatUsername){
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, toChatUsername);
        message.setChatType(EMMessage.ChatType.GroupChat);//设置消息类型为群聊
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    public static void SendVido(String videoPath, String thumbPath, int videoLength, String toChatUsername){
        EMMessage message = EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername);
        message.setChatType(EMMessage.ChatType.GroupChat);//设置消息类型为群聊
        EMClient.getInstance().chatManager().sendMessage(message);
    }
//位置发送消息
    public static void SendLocation(double latitude, double longitude, String locationAddress, String toChatUsername){
        EMMessage message = EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, toChatUsername);
        message.setChatType(EMMessage.ChatType.GroupChat);//设置消息类型为群聊
        EMClient.getInstance().chatManager().sendMessage(message);
    }
//    文件发送消息
    public static void SendFile(String filePath, String toChatUsername,int chatType){
        EMMessage message = EMMessage.createFileSendMessage(filePath, toChatUsername);
        // Any chatType other than CHATTYPE_GROUP, chat rooms included, is sent as a one-to-one
        // chat.
        message.setChatType(chatType == EaseConstant.CHATTYPE_GROUP ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);//按chatType设置单聊或群聊
        EMClient.getInstance().chatManager().sendMessage(message);
    }

}
