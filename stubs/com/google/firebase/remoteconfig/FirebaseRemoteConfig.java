/*
 * Stand-in for Firebase Remote Config, com.google.firebase.remoteconfig.FirebaseRemoteConfig (the
 * Firebase SDK is not served here). Values are those published in standin.StandInControl.remoteConfig,
 * read at each call, as the console would publish them. A key it does not hold answers the static
 * defaults "" / 0 / 0.0 / false with source VALUE_SOURCE_STATIC; a held key has source
 * VALUE_SOURCE_REMOTE. The typed getters never throw: a value that cannot be read as the type
 * answers that type's static default, while FirebaseRemoteConfigValue.asX throws.
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

import java.util.regex.Pattern;

import standin.StandInControl;

public class FirebaseRemoteConfig {

    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Pattern TRUE_PATTERN = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_PATTERN = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String value = key == null ? null : StandInControl.remoteConfig.get(key);
        if (value == null) {
            return new Value("", VALUE_SOURCE_STATIC);
        }
        return new Value(value, VALUE_SOURCE_REMOTE);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public long getLong(String key) {
        try {
            return getValue(key).asLong();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "No value of type long for key " + key);
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return getValue(key).asDouble();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "No value of type double for key " + key);
            return 0.0;
        }
    }

    public boolean getBoolean(String key) {
        try {
            return getValue(key).asBoolean();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "No value of type boolean for key " + key);
            return false;
        }
    }

    private static final class Value implements FirebaseRemoteConfigValue {
        private final String value;
        private final int source;

        Value(String value, int source) {
            this.value = value;
            this.source = source;
        }

        @Override
        public String asString() {
            return value;
        }

        @Override
        public long asLong() {
            if (source == VALUE_SOURCE_STATIC) {
                return 0L;
            }
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a long.", e);
            }
        }

        @Override
        public double asDouble() {
            if (source == VALUE_SOURCE_STATIC) {
                return 0.0;
            }
            try {
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a double.", e);
            }
        }

        @Override
        public boolean asBoolean() {
            if (source == VALUE_SOURCE_STATIC) {
                return false;
            }
            // Unlike the text that asLong and asDouble parse, this text is matched untrimmed, so "
            // true" throws here, where Firebase trims the value before matching.
            if (TRUE_PATTERN.matcher(value).matches()) {
                return true;
            }
            if (FALSE_PATTERN.matcher(value).matches()) {
                return false;
            }
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a boolean.");
        }

        @Override
        public int getSource() {
            return source;
        }
    }
}
