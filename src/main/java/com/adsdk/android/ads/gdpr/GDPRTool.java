/*
 * The consent tools the SDK can ask the user with: Google's User Messaging Platform or the SDK's
 * own dialogs on top of AppLovin MAX. ConsentController maps each value to its consent manager.
 */
package com.adsdk.android.ads.gdpr;

public enum GDPRTool {
    GOOGLE_UMP,
    MAX
}
