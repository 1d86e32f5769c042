/*
 * Client callback type for app-open ad events; it adds nothing to AdListener2.
 */
package com.adsdk.android.ads.openads;

import com.adsdk.admob.AdListener2;

public abstract class OpenAdsListener extends AdListener2 {
}
