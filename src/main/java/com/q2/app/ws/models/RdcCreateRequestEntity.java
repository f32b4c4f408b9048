package com.q2.app.ws.models;

/**
 * A mobile deposit: the account, the amount, and the check's images in base64.
 */
public class RdcCreateRequestEntity {
    public int accountId;
    /**
     * The amount is sent as a string, so its digits and format go exactly as given.
     */
    public String amount;
    public String frontImage;
    public String backImage;

    public RdcCreateRequestEntity(int accountId, String amount, String frontImage, String backImage) {
        this.accountId = accountId;
        this.amount = amount;
        this.frontImage = frontImage;
        this.backImage = backImage;
    }
}
