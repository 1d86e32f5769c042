/*
 * Stand-in for com.google.android.gms.ads.initialization.AdapterStatus of the Google Mobile Ads
 * SDK: the start state, description and latency of one adapter.
 */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {

    enum State {
        NOT_READY,
        READY
    }

    State getInitializationState();

    String getDescription();

    int getLatency();
}
