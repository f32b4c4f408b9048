package com.q2.app.ws.models;

import java.util.ArrayList;

/**
 * What a new mobile deposit may go to: the deposit accounts and the user's deposit limits.
 */
public class RdcInfoResponseEntity {
    public ArrayList<RdcAccountEntity> accounts;
    /**
     * The amount limit is a double; the count and item limits are whole numbers.
     */
    public double depositAmountLimit;
    public int depositCountLimit;
    public int depositItemLimit;
}
