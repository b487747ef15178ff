package com.zeus.pay.impl.ifc.entity;

import com.zeus.pay.api.entity.PayParams;

/**
 * One purchase: the game's pay params and the SDK's order id for it.
 */
public class PayInfo {

    /**
     * Xiaomi receives this as cpOrderId, not PayParams' orderId, as the tests check.
     */
    private String zeusOrderId;
    private PayParams payParams;

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public PayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }
}
