package com.zeus.user.impl.internal;

import com.zeus.core.impl.utils.ParamsUtils;

/**
 * The user module's switches, read from the game's params.
 */
public class ConfigManager {

    private static final ConfigManager sInstance = new ConfigManager();

    public static ConfigManager getInstance() {
        return sInstance;
    }

    /**
     * True when the game's param is "true".
     */
    public boolean isEnabled(String key) {
        // Only the exact text "true" enables a switch. "TRUE", "1" or an absent key read as off.
        return "true".equals(ParamsUtils.getString(key));
    }
}
