/*
 * Process-wide IM helper: a lazily created singleton that reports login state from EMClient and
 * keeps the current user's nickname in memory. Once init is called, the EaseUI chat screens
 * resolve each username to a nickname through EaseIMAction.
 */
package com.quaralia.easeim;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

/**
 * IM帮助类：登录状态与当前用户昵称；聊天界面的昵称取自通讯录
 */
public class DemoHelper {
    private static DemoHelper instance;
    private final UserProfileManager userProfileManager = new UserProfileManager();

    /**
     * Synchronized so that two threads calling at once cannot create two helpers.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /** Chat screens show people by their names in the contacts. */
    public void init() {
        EaseUserUtils.setUserProfileProvider(new EaseUserUtils.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                String nick = EaseIMAction.getUserNickByLoginid(username);
                // getUserNickByLoginid must not return null, since equals is called on its result.
                // An empty nickname means no match, and returning null then leaves EaseUI without
                // a profile for that user.
                if (nick.equals("")) {
                    return null;
                }
                EaseUser user = new EaseUser(username);
                user.setNick(nick);
                return user;
            }
        });
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /**
     * Plain in-memory holder; the nickname stays null until it is set.
     */
    public static class UserProfileManager {
        private String currentUserNick;

        public void setCurrentUserNick(String nick) {
            currentUserNick = nick;
        }

        public String getCurrentUserNick() {
            return currentUserNick;
        }
    }
}
