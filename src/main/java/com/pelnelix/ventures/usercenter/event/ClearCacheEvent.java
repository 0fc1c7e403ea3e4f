package com.pelnelix.ventures.usercenter.event;

/** The app's caches were cleared. */
public class ClearCacheEvent {
}
