package com.q2.app.ws.models;

/**
 * An account that takes mobile deposits.
 */
public class RdcAccountEntity {
    public int accountId;
    public String accountName;
    /**
     * A double, so balances are binary floating point, not exact cents.
     */
    public double availableBalance;
}
