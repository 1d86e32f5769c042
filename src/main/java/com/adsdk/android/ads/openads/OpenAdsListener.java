/*
 * Client callback type for app-open ad events; it adds nothing to AdListener.
 */
package com.adsdk.android.ads.openads;

import com.adsdk.admob.AdListener;

public abstract class OpenAdsListener extends AdListener {
}
