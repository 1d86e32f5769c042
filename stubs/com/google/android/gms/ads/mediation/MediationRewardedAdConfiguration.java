/*
 * Stand-in for com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration of the Google
 * Mobile Ads SDK: a rewarded mediation request.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationRewardedAdConfiguration extends MediationAdConfiguration {

    public MediationRewardedAdConfiguration(Context context, Bundle serverParameters) {
        super(context, serverParameters);
    }
}
