/* Stand-in for the Hyphenate chat SDK: a chat group. */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    private final String groupId;
    private final String groupName;
    private final String owner;
    private final boolean isPublic;
    private final List<String> members = new ArrayList<String>();

    EMGroup(String groupId, String groupName, String owner, boolean isPublic) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.owner = owner;
        this.isPublic = isPublic;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public synchronized List<String> getMembers() {
        return members;
    }
}
