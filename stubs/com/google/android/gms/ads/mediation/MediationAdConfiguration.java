/*
 * Stand-in for com.google.android.gms.ads.mediation.MediationAdConfiguration of the Google Mobile
 * Ads SDK: what a mediation request hands a custom-event adapter, its context and the server
 * parameters configured for the ad source.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationAdConfiguration {

    private final Context context;
    private final Bundle serverParameters;

    public MediationAdConfiguration(Context context, Bundle serverParameters) {
        this.context = context;
        this.serverParameters = serverParameters != null ? serverParameters : new Bundle();
    }

    public Context getContext() {
        return context;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }
}
