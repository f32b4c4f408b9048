package com.q2.app.core.managers.login.response;

import android.content.Context;

public class PasscodeLoginResponseBehavior extends LoginResponseBehavior {

    public PasscodeLoginResponseBehavior(Context context) {
        super(context);
    }

    @Override
    public void setLastLoginMethodUsed() {
        // Stored under LAST_LOGIN_METHOD after a passcode sign-in.
        setLastLoginMethodUsed("passcode");
    }
}
