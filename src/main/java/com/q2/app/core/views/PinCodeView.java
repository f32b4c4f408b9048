package com.q2.app.core.views;

import com.q2.app.core.events.login.PINLockoutEvent;
import com.q2.app.core.events.login.ShowPinCodeKeyboardEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Nothing in the app creates this class yet; it holds only the bus handlers EventBusIndex names.
 */
public class PinCodeView {
    @Subscribe
    public void showKeyboard(ShowPinCodeKeyboardEvent event) {
    }

    @Subscribe
    public void onPinLockoutEvent(PINLockoutEvent event) {
    }
}
