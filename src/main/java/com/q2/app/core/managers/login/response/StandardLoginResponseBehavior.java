package com.q2.app.core.managers.login.response;

import android.content.Context;

public class StandardLoginResponseBehavior extends LoginResponseBehavior {

    public StandardLoginResponseBehavior(Context context) {
        super(context);
    }

    @Override
    public void setLastLoginMethodUsed() {
        // Stored under LAST_LOGIN_METHOD after a standard sign-in.
        setLastLoginMethodUsed("standard");
    }
}
