/*
 * Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
 * (the Firebase SDK is not served here): one value as FirebaseRemoteConfig.getValue answers it,
 * with where it came from (getSource) and its typed readings. asLong, asDouble and asBoolean throw
 * IllegalArgumentException when the text cannot be read as that type.
 */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {

    String asString();

    long asLong();

    double asDouble();

    boolean asBoolean();

    int getSource();
}
