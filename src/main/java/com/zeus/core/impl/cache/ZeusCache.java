package com.zeus.core.impl.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects kept in memory under a key.
 */
public class ZeusCache {

    private static final ZeusCache sInstance = new ZeusCache();

    /**
     * ConcurrentHashMap rejects null keys and values. So saveObject with either null throws
     * NullPointerException, and so does getObject with a null key.
     */
    private final Map<String, Object> mObjects = new ConcurrentHashMap<>();

    public static ZeusCache getInstance() {
        return sInstance;
    }

    public void saveObject(String key, Object obj) {
        mObjects.put(key, obj);
    }

    /**
     * Null when nothing is kept under the key, or what is kept is of another class.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        Object obj = mObjects.get(key);
        return clazz.isInstance(obj) ? clazz.cast(obj) : null;
    }
}
