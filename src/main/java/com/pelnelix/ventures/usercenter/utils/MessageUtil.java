package com.pelnelix.ventures.usercenter.utils;

/** Number of the member's unread notices. */
public class MessageUtil {

    private static final MessageUtil instance = new MessageUtil();
    public int messageNum;

    public static MessageUtil getInstance() {
        return instance;
    }
}
