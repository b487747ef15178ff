/*
 * Pay adapter that forwards the platform name and every pay request to the MiSDK singleton, and
 * reports any method name as supported.
 */
package com.zeus.xiaomi;

import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.PayServiceAdapter;
import com.zeus.pay.impl.ifc.entity.PayInfo;

/**
 * Describe:小米支付
 */
public class MiPayService extends PayServiceAdapter {

    @Override
    public String getPayPlatform() {
        return MiSDK.getInstance().getPayPlatform();
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void pay(PayInfo payInfo, OnChannelPayListener listener) {
        MiSDK.getInstance().pay(payInfo, listener);
    }

}
