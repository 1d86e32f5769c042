/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.AdView (a banner view). The project
 * only builds it (AdViewFactory), so only the constructor is here.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    private final String placementId;
    private final String size;

    public AdView(Context context, String placementId, String size) {
        super(context);
        this.placementId = placementId;
        this.size = size;
    }
}
