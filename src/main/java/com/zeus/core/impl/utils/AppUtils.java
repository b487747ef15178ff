package com.zeus.core.impl.utils;

import android.app.Activity;
import android.os.Process;

import com.zeus.core.api.ZeusPlatform;

public class AppUtils {

    /**
     * Finishes the current activity and kills the app's process.
     */
    public static void exitApp() {
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (null != activity) {
            activity.finish();
        }
        // This runs even without an activity, and nothing after it executes.
        Process.killProcess(Process.myPid());
    }
}
