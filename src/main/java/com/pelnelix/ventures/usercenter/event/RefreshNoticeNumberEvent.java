package com.pelnelix.ventures.usercenter.event;

/** The number of unread notices changed. */
public class RefreshNoticeNumberEvent {
}
