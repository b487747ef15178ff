package com.zeus.core.impl;

import com.zeus.core.impl.base.LogType;
import com.zeus.log.api.LogUtils;

/**
 * The SDK's debug log: one line tagged with its type.
 */
public class DebugLogManager {

    /**
     * The tag is ZeusDebug- plus the type's name, e.g. ZeusDebug-PAY_PLAT.
     */
    public static void log(LogType type, String msg) {
        LogUtils.i("ZeusDebug-" + type, msg);
    }
}
