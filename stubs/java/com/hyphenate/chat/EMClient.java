/*
 * Stand-in for the Hyphenate chat SDK and its server, in this process: accounts, login, groups,
 * conversations and messages. The real SDK loads Android-only native libraries and needs its cloud.
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
    private static final EMClient instance = new EMClient();
    /** The server's accounts: name to password. */
    static final Map<String, String> accounts = new HashMap<String, String>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    EMOptions options;
    private String currentUser;
    private boolean debugMode;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.options = options;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** Registers an account; a taken name is refused. */
    public void createAccount(String username, String password) throws HyphenateException {
        synchronized (accounts) {
            if (accounts.containsKey(username)) {
                throw new HyphenateException(203, "user already exist");
            }
            accounts.put(username, password);
        }
    }

    /** Logs in; an unknown account or a wrong password calls onError. */
    public void login(String username, String password, EMCallBack callBack) {
        String known;
        synchronized (accounts) {
            known = accounts.get(username);
        }
        if (known == null) {
            callBack.onError(204, "user not found");
        } else if (!known.equals(password)) {
            callBack.onError(202, "invalid password");
        } else {
            currentUser = username;
            callBack.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
