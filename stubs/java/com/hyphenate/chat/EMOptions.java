/* Stand-in for the Hyphenate chat SDK: the client options. */
package com.hyphenate.chat;

public class EMOptions {
    boolean acceptInvitationAlways;
    boolean requireAck;
    boolean requireDeliveryAck;
    boolean autoAcceptGroupInvitation;
    boolean deleteMessagesAsExitGroup;

    /**
     * Stored only; unlike the SDK, the stub acts on none.
     */
    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    public void setAutoAcceptGroupInvitation(boolean value) {
        autoAcceptGroupInvitation = value;
    }

    public void setDeleteMessagesAsExitGroup(boolean value) {
        deleteMessagesAsExitGroup = value;
    }
}
