package com.zeus.core.impl.utils;

import android.app.Activity;
import android.widget.Toast;

import com.zeus.core.api.ZeusPlatform;

public class ToastUtils {

    /**
     * A short toast on the current activity; nothing without one. Call on the main thread.
     */
    public static void showToast(String text) {
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (null != activity) {
            // makeText needs a Looper on the calling thread. A plain background thread throws
            // instead of showing.
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }
}
