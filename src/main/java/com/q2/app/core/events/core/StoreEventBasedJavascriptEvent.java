package com.q2.app.core.events.core;

/**
 * It has no fields; subscribers react to the type alone.
 */
public class StoreEventBasedJavascriptEvent {
}
