/*
 * Holds a static list of login listeners and fans out login and logout events to them. Each notify
 * first sets the user center's login state, then calls every listener registered at that moment.
 * Listeners stay registered until removed, so callers should unregister when done.
 */
package com.pelnelix.ventures.tools;

import com.pelnelix.ventures.usercenter.utils.LoginStateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered listeners, and the user center's login state, when the user logs in or out.
 */
public class TMLoginManager {

    private static final List<OnLoginListener> listeners = new ArrayList<>();

    public static void registerLoginChangeListener(OnLoginListener listener) {
        // A listener already present is not added twice, so it is called at most once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterLoginChangeListener(OnLoginListener listener) {
        listeners.remove(listener);
    }

    public static void notifyLogin() {
        // State is set before the callbacks, so listeners that read LoginStateUtil see the new
        // state.
        LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.YES);
        // Iterating a copy lets a listener register or unregister during its callback without a
        // ConcurrentModificationException.
        for (OnLoginListener listener : new ArrayList<>(listeners)) {
            listener.onLogin();
        }
    }

    public static void notifyLogout() {
        LoginStateUtil.getInstance().setCurrentState(LoginStateUtil.LoginState.NO);
        for (OnLoginListener listener : new ArrayList<>(listeners)) {
            listener.onLogout();
        }
    }

    public interface OnLoginListener {
        void onLogin();

        void onLogout();
    }
}
