package com.q2.app.core.events.mrdc;

/**
 * It has no fields; subscribers react to the type alone.
 */
public class ProceedWithDepositEvent {
}
