/*
 * Stand-in for AppLovin MAX's MaxNativeAdView: the view a native ad is rendered into. Built from a
 * binder, it inflates the binder's layout into itself and finds the title and body text views and
 * the call-to-action button by the binder's ids; the loader's own view (no binder) is a plain
 * title over a body.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final TextView titleTextView;
    private final TextView bodyTextView;
    private final Button callToActionButton;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
        titleTextView = binder.titleTextViewId != 0 ? findViewById(binder.titleTextViewId) : null;
        bodyTextView = binder.bodyTextViewId != 0 ? findViewById(binder.bodyTextViewId) : null;
        callToActionButton = binder.callToActionButtonId != 0 ? findViewById(binder.callToActionButtonId) : null;
    }

    /** The view the loader makes itself when it is given none. */
    MaxNativeAdView(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        titleTextView = new TextView(context);
        bodyTextView = new TextView(context);
        callToActionButton = null;
        column.addView(titleTextView);
        column.addView(bodyTextView);
        addView(column);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getBodyTextView() {
        return bodyTextView;
    }

    public Button getCallToActionButton() {
        return callToActionButton;
    }
}
