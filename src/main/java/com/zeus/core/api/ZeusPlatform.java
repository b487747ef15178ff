package com.zeus.core.api;

import android.app.Activity;

/**
 * Holds the game's current Activity, which the game hands in with setActivity.
 */
public class ZeusPlatform {

    private static final ZeusPlatform sInstance = new ZeusPlatform();

    /**
     * Null until the game calls setActivity; until then ParamsUtils returns null and ToastUtils
     * shows nothing.
     */
    private Activity mActivity;

    public static ZeusPlatform getInstance() {
        return sInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
