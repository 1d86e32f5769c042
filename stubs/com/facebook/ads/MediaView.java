/*
 * Stand-in for Facebook Audience Network's com.facebook.ads.MediaView (the view a native ad's media
 * plays in). The project only builds it (AdViewFactory).
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context) {
        super(context);
    }
}
