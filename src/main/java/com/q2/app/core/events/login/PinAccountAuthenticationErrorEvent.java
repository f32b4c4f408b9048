package com.q2.app.core.events.login;

/**
 * It has no fields; subscribers react to the type alone.
 */
public class PinAccountAuthenticationErrorEvent {
}
