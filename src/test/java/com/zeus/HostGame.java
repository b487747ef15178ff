package com.zeus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.xiaomi.MiSDK;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * Does the host's part: launches a game Activity whose application meta-data holds the game's
 * params, given as key and value pairs, and hands it to ZeusPlatform.
 */
public class HostGame {

    public static Activity launch(Object... params) throws Exception {
        // A launch is a new process for the channel, whose singleton would otherwise outlive a test.
        Field instance = MiSDK.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle metaData = new Bundle();
        // Params come in key and value pairs. An odd count throws ArrayIndexOutOfBoundsException,
        // and a value that is neither String nor Boolean throws ClassCastException.
        for (int i = 0; i < params.length; i += 2) {
            // Booleans are stored as booleans, as a manifest's true would be, and ParamsUtils
            // reads them back as "true".
            if (params[i + 1] instanceof Boolean) {
                metaData.putBoolean((String) params[i], (Boolean) params[i + 1]);
            } else {
                metaData.putString((String) params[i], (String) params[i + 1]);
            }
        }
        // Robolectric's package info backs getApplicationInfo, so ParamsUtils sees these params.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        ZeusPlatform.getInstance().setActivity(activity);
        return activity;
    }
}
