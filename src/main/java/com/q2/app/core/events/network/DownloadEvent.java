package com.q2.app.core.events.network;

/**
 * It has no fields; subscribers react to the type alone.
 */
public class DownloadEvent {
}
