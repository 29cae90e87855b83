/* Stand-in for the Hyphenate chat SDK: a message; the body is its text, or the path of its file. */
package com.hyphenate.chat;

public class EMMessage {
    public enum ChatType {Chat, GroupChat, ChatRoom}

    public enum Type {TXT, IMAGE, VOICE, VIDEO, LOCATION, FILE}

    private final Type type;
    private final String to;
    private final String body;
    String from;
    private ChatType chatType = ChatType.Chat;

    private EMMessage(Type type, String to, String body) {
        this.type = type;
        this.to = to;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(Type.TXT, to, content);
    }

    /**
     * sendOriginalImage is ignored in this stub; the SDK uses it to decide whether the full-size
     * image is sent.
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String to) {
        return new EMMessage(Type.IMAGE, to, imagePath);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int length, String to) {
        return new EMMessage(Type.VOICE, to, filePath + " (" + length + "s)");
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int length, String to) {
        return new EMMessage(Type.VIDEO, to, videoPath + " (" + length + "s)");
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return new EMMessage(Type.LOCATION, to, address + " (" + latitude + "," + longitude + ")");
    }

    public static EMMessage createFileSendMessage(String filePath, String to) {
        return new EMMessage(Type.FILE, to, filePath);
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public Type getType() {
        return type;
    }

    public String getTo() {
        return to;
    }

    public String getFrom() {
        return from;
    }

    /**
     * A plain string in this stub; the SDK's getBody returns an EMMessageBody.
     */
    public String getBody() {
        return body;
    }
}
