package com.q2.app.core.events.login;

/**
 * One type covers both outcomes; subscribers branch on getAction.
 */
public class LoginEvent {

    public enum LoginAction {
        SUCCESS,
        FAILED
    }

    private final LoginAction action;

    public LoginEvent(LoginAction action) {
        this.action = action;
    }

    public LoginAction getAction() {
        return action;
    }
}
