package com.zeus.core.impl.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zeus.core.api.ZeusPlatform;

/**
 * The game's params, kept as meta-data of its application.
 */
public class ParamsUtils {

    /**
     * A value that Android stores as a number or boolean comes back as its text; null when the
     * key is absent or no activity is set.
     */
    public static String getString(String key) {
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (null == activity) {
            return null;
        }
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data.
            Object value = null == info.metaData ? null : info.metaData.get(key);
            // Example: a Boolean true comes back as "true", and an Integer 5571751 as "5571751".
            return null == value ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
