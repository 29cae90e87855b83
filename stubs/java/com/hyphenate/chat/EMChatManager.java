/* Stand-in for the Hyphenate chat SDK: conversations and messages, kept on its in-process server. */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    /** The server's conversations: user name to (conversation id to conversation). */
    private static final Map<String, Map<String, EMConversation>> server = new HashMap<String, Map<String, EMConversation>>();
    private final Map<String, EMConversation> loaded = new HashMap<String, EMConversation>();

    private static synchronized EMConversation serverConversation(String owner, String id, EMConversation.EMConversationType type) {
        Map<String, EMConversation> own = server.get(owner);
        if (own == null) {
            own = new HashMap<String, EMConversation>();
            server.put(owner, own);
        }
        EMConversation conversation = own.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            own.put(id, conversation);
        }
        return conversation;
    }

    /** Loads the current user's conversations from the server. */
    public synchronized void loadAllConversations() {
        loaded.clear();
        synchronized (EMChatManager.class) {
            Map<String, EMConversation> own = server.get(EMClient.getInstance().getCurrentUser());
            if (own != null) {
                loaded.putAll(own);
            }
        }
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<String, EMConversation>(loaded);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        EMConversation conversation = serverConversation(EMClient.getInstance().getCurrentUser(), id, type);
        loaded.put(id, conversation);
        return conversation;
    }

    /**
     * Sends a message: it lands in the sender's conversation and in the receiver's, or in the
     * group's conversation of every member.
     */
    public void sendMessage(EMMessage message) {
        // Delivery here is immediate and in-process, with no status callback; the SDK sends
        // asynchronously and reports success or failure through the message's callback.
        String from = EMClient.getInstance().getCurrentUser();
        message.from = from;
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMGroup group = EMClient.getInstance().groupManager().getGroupFromServer(message.getTo());
            List<String> members = group == null ? new ArrayList<String>() : group.getMembers();
            if (!members.contains(from)) {
                members.add(from);
            }
            for (String member : members) {
                serverConversation(member, message.getTo(), EMConversation.EMConversationType.GroupChat).appendMessage(message);
            }
        } else {
            serverConversation(from, message.getTo(), EMConversation.EMConversationType.Chat).appendMessage(message);
            serverConversation(message.getTo(), from, EMConversation.EMConversationType.Chat).appendMessage(message);
        }
        getConversation(message.getTo(), message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
    }
}
