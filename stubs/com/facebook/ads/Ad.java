/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.Ad: the common type of the network's
 * ads, handed back to every listener call.
 */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
