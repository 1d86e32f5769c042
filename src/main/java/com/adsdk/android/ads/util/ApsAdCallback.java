/*
 * Answer of an APS (Amazon) bid request: the bid response, or the error, is handed on as is to the
 * MAX ad as a local extra parameter.
 */
package com.adsdk.android.ads.util;

public interface ApsAdCallback {

    void onSuccess(Object response);

    void onFailure(Object error);
}
