/*
 * Keeps one app-wide login state in an eagerly made singleton. It starts as NO and changes only
 * through setCurrentState or direct writes to the public field.
 */
package com.pelnelix.ventures.usercenter.utils;

/** Whether the user center shows a logged-in member. */
public class LoginStateUtil {

    private static final LoginStateUtil instance = new LoginStateUtil();
    public LoginState currentState = LoginState.NO;

    public static LoginStateUtil getInstance() {
        return instance;
    }

    public void setCurrentState(LoginState state) {
        currentState = state;
    }

    public enum LoginState {
        YES, NO
    }
}
