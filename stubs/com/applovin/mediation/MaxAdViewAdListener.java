/*
 * Stand-in for AppLovin MAX's MaxAdViewAdListener: the listener of a banner or MREC view, which
 * adds the expand and collapse callbacks to MaxAdListener.
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
