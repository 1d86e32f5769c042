/*
 * Stand-in for the Unity mediation adapter's ad event enum, com.google.ads.mediation.unity.a_2.b_2
 * (not served here), with the events the forwarders in mediation.forwarders switch on.
 */
package com.google.ads.mediation.unity.a_2;

public enum b_2 {
    LOADED,
    OPENED,
    CLICKED,
    CLOSED,
    LEFT_APPLICATION
}
