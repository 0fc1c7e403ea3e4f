package com.quavovik.tm_own_find.event;

/** Asks the discover page to load its layout again. */
public class RefreshDiscoverAdvancedLayoutEvent {
}
