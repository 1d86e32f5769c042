/*
 * Native-ad listener type that adds no members of its own.
 */
package com.adsdk.android.ads.nativead;

import com.adsdk.admob.AdListener;

public abstract class NativeAdListener extends AdListener {
}
