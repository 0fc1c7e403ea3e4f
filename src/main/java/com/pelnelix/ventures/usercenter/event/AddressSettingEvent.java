package com.pelnelix.ventures.usercenter.event;

/** The address list changed. */
public class AddressSettingEvent {
}
