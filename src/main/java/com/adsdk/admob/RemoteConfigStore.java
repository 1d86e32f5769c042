/*
 * Typed reads of the remote settings published through Firebase Remote Config. A key that the
 * remote config does not hold answers the caller's default.
 */
package com.adsdk.admob;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

public class RemoteConfigStore {

    /**
     * A single shared instance created eagerly; it holds no state of its own, so every read goes
     * straight to FirebaseRemoteConfig.
     */
    private static final RemoteConfigStore INSTANCE = new RemoteConfigStore();

    public static RemoteConfigStore getInstance() {
        return INSTANCE;
    }

    /**
     * The remote value of the key, or null when the remote config does not hold it.
     */
    private FirebaseRemoteConfigValue getValue(String key) {
        try {
            FirebaseRemoteConfigValue value = FirebaseRemoteConfig.getInstance().getValue(key);
            // A STATIC source means neither fetched nor in-app default values hold the key, so
            // null sends each getter to the caller's default instead of Firebase's zero or empty
            // value.
            return value.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_STATIC ? null : value;
        } catch (Throwable t) {
            AdLogger.error("RemoteConfigStore", "read " + key + " failed: " + t);
            return null;
        }
    }

    public String getString(String key, String defaultValue) {
        FirebaseRemoteConfigValue value = getValue(key);
        return value == null ? defaultValue : value.asString();
    }

    public long getLong(String key, long defaultValue) {
        FirebaseRemoteConfigValue value = getValue(key);
        try {
            return value == null ? defaultValue : value.asLong();
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        // Narrows the long without a range check: 2147483648 becomes -2147483648.
        return (int) getLong(key, defaultValue);
    }

    public double getDouble(String key, double defaultValue) {
        FirebaseRemoteConfigValue value = getValue(key);
        try {
            return value == null ? defaultValue : value.asDouble();
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        FirebaseRemoteConfigValue value = getValue(key);
        try {
            // A string that asBoolean cannot read as true or false throws, and the default is
            // returned.
            return value == null ? defaultValue : value.asBoolean();
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }
}
