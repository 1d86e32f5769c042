/*
 * Stand-in for com.google.android.gms.ads.mediation.MediationNativeAdConfiguration of the Google
 * Mobile Ads SDK: a native mediation request.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationNativeAdConfiguration extends MediationAdConfiguration {

    public MediationNativeAdConfiguration(Context context, Bundle serverParameters) {
        super(context, serverParameters);
    }
}
