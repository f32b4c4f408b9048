package com.q2.app.core.events.nav;

/**
 * It has no fields; subscribers react to the type alone.
 */
public class CloseSubViewEvent {
}
