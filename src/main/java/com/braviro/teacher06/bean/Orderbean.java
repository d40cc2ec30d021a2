/*
 * Read-only holder for the three order fields the payment call needs.
 */
package com.braviro.teacher06.bean;

/**
 * An order created for payment, handed to the payment SDK.
 */
public class Orderbean {
    private String appid;
    private String prepay_id;
    /**
     * Passed through unchanged; nothing here computes or checks it.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getSign() {
        return sign;
    }
}
