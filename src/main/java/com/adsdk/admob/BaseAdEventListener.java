/*
 * Abstract base that declares no members; concrete subclasses supply whatever AdEventCallback
 * requires.
 */
package com.adsdk.admob;

public abstract class BaseAdEventListener implements AdEventCallback {
}
