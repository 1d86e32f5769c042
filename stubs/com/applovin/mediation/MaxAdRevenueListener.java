/*
 * Stand-in for AppLovin MAX's MaxAdRevenueListener: told once per impression with the paid ad.
 */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
