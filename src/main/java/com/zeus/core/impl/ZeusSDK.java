package com.zeus.core.impl;

import android.os.Handler;
import android.os.Looper;

import com.zeus.core.impl.utils.ParamsUtils;

/**
 * The SDK core's services that the channel plug-ins use: the main thread and the game's mode.
 */
public class ZeusSDK {

    private static final ZeusSDK sInstance = new ZeusSDK();

    public static ZeusSDK getInstance() {
        return sInstance;
    }

    public void runOnMainThread(Runnable runnable, long delayMillis) {
        // Each call makes a Handler on the main looper, so this may be called from any thread. A
        // delay of 0 posts without waiting.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /**
     * The game's param ZeusOfflineGame is "true".
     */
    public boolean isOfflineGame() {
        // An absent param, or no activity set, reads as false.
        return "true".equals(ParamsUtils.getString("ZeusOfflineGame"));
    }

    /**
     * The game's param ZeusTestEnv is "true": the test environment, which charges 1.
     */
    public boolean isTestEnv() {
        return "true".equals(ParamsUtils.getString("ZeusTestEnv"));
    }
}
