/*
 * Told once the chosen mediation backend has finished starting.
 */
package com.adsdk.android.ads;

public interface OnSdkInitializationListener {

    void onInitializationComplete();
}
