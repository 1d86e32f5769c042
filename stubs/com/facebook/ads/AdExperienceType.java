/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.AdExperienceType: the experience a
 * rewarded ad is requested as.
 */
package com.facebook.ads;

public enum AdExperienceType {
    AD_EXPERIENCE_TYPE_REWARDED,
    AD_EXPERIENCE_TYPE_REWARDED_INTERSTITIAL
}
