package com.q2.app.core.events.mrdc;

import com.q2.app.ws.models.RdcAccountEntity;

public class AccountSelectedEvent {
    private final RdcAccountEntity account;

    /**
     * Holds the given account object itself, so all subscribers share that one instance.
     */
    public AccountSelectedEvent(RdcAccountEntity account) {
        this.account = account;
    }

    public RdcAccountEntity getAccount() {
        return account;
    }
}
