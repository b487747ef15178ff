/*
 * Logs one info line per channel pay event, joining platform, event name, SDK order id, product
 * id, price in cents and an error text.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.entity.PayInfo;

/**
 * The pay events of a channel, one log line each.
 */
public class ChannelPayAnalytics {

    private static final String TAG = ChannelPayAnalytics.class.getName();

    /**
     * payInfo and its pay params must be set, since both are dereferenced; a null error prints as
     * null.
     */
    public static void payAnalytics(String platform, String event, PayInfo payInfo, String error) {
        LogUtils.i(TAG, "[payAnalytics] platform=" + platform + ",event=" + event
                + ",zeusOrderId=" + payInfo.getZeusOrderId()
                + ",productId=" + payInfo.getPayParams().getProductId()
                + ",price=" + payInfo.getPayParams().getPrice() + ",error=" + error);
    }
}
