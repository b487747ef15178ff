package com.zeus.pay.impl.ifc;

import com.zeus.pay.impl.ifc.entity.PayInfo;

/**
 * A channel's pay service, as the SDK core calls it.
 */
public abstract class PayServiceAdapter {

    public abstract String getPayPlatform();

    public abstract boolean isSupportMethod(String method);

    /**
     * The listener may be called later, from the order server's thread.
     */
    public abstract void pay(PayInfo payInfo, OnChannelPayListener listener);
}
