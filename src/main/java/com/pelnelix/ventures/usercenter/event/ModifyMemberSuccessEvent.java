package com.pelnelix.ventures.usercenter.event;

/** The member's state changed (login, logout, profile); the user center rebuilds. */
public class ModifyMemberSuccessEvent {

    private boolean getMemberNewMessage;

    public void setGetMemberNewMessage(boolean getMemberNewMessage) {
        this.getMemberNewMessage = getMemberNewMessage;
    }
}
