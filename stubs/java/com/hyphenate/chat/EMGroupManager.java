/* Stand-in for the Hyphenate chat SDK: groups, kept on its in-process server. */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private static final Map<String, EMGroup> server = new LinkedHashMap<String, EMGroup>();
    private static int nextId = 1;
    private final List<EMGroup> loaded = new ArrayList<EMGroup>();

    /**
     * Unknown ids give null here, with no login check and nothing thrown; the SDK's
     * getGroupFromServer fetches from the server and throws HyphenateException on failure.
     */
    synchronized EMGroup getGroupFromServer(String groupId) {
        synchronized (server) {
            return server.get(groupId);
        }
    }

    /** Creates a group owned by the current user, with the given members. */
    public EMGroup createGroup(String groupName, boolean isPublic, String[] members) throws HyphenateException {
        String owner = requireUser();
        EMGroup group;
        synchronized (server) {
            // Ids here are counted up from 1 within this process; the SDK's group ids are assigned
            // by its server.
            group = new EMGroup(String.valueOf(nextId++), groupName, owner, isPublic);
            group.getMembers().add(owner);
            for (String member : members) {
                if (!group.getMembers().contains(member)) {
                    group.getMembers().add(member);
                }
            }
            server.put(group.getGroupId(), group);
        }
        getJoinedGroupsFromServer();
        return group;
    }

    public List<EMGroup> getPublicGroupsFromServer() throws HyphenateException {
        requireUser();
        List<EMGroup> groups = new ArrayList<EMGroup>();
        synchronized (server) {
            for (EMGroup group : server.values()) {
                if (group.isPublic()) {
                    groups.add(group);
                }
            }
        }
        return groups;
    }

    /** Joins a public group; a private or unknown one is refused. */
    public void joinGroup(String groupId) throws HyphenateException {
        String user = requireUser();
        EMGroup group = getGroupFromServer(groupId);
        if (group == null || !group.isPublic()) {
            throw new HyphenateException(600, "group not found or not public");
        }
        synchronized (server) {
            if (!group.getMembers().contains(user)) {
                group.getMembers().add(user);
            }
        }
        getJoinedGroupsFromServer();
    }

    /** Loads the current user's groups from the server. */
    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        String user = requireUser();
        List<EMGroup> joined = new ArrayList<EMGroup>();
        synchronized (server) {
            for (EMGroup group : server.values()) {
                if (group.getMembers().contains(user)) {
                    joined.add(group);
                }
            }
        }
        synchronized (this) {
            loaded.clear();
            loaded.addAll(joined);
        }
        return joined;
    }

    public void loadAllGroups() {
        try {
            getJoinedGroupsFromServer();
        } catch (HyphenateException e) {
            synchronized (this) {
                loaded.clear();
            }
        }
    }

    public synchronized List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>(loaded);
    }

    public synchronized EMGroup getGroup(String groupId) {
        for (EMGroup group : loaded) {
            if (group.getGroupId().equals(groupId)) {
                return group;
            }
        }
        return null;
    }

    private static String requireUser() throws HyphenateException {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            throw new HyphenateException(201, "not logged in");
        }
        return user;
    }
}
