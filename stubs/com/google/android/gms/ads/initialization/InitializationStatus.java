/*
 * Stand-in for com.google.android.gms.ads.initialization.InitializationStatus of the Google Mobile
 * Ads SDK: the start status of the SDK and its mediation adapters, keyed by class name.
 */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
