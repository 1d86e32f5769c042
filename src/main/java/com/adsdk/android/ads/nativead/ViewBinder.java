/*
 * Tells a native ad helper which layout to render a native ad into and which view ids in it take
 * the title, body, icon, media, call to action, advertiser and options. The app makes one with
 * the Builder; an id left unset is View.NO_ID, which no view in a layout has, so that asset is
 * skipped.
 */
package com.adsdk.android.ads.nativead;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

public final class ViewBinder {

    private final int layoutId;
    private final int titleId;
    private final int bodyId;
    private final int iconId;
    private final int mediaId;
    private final int actionId;
    private final int advertiserId;
    private final int optionViewId;

    private ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        bodyId = builder.bodyId;
        iconId = builder.iconId;
        mediaId = builder.mediaId;
        actionId = builder.actionId;
        advertiserId = builder.advertiserId;
        optionViewId = builder.optionViewId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getBodyId() {
        return bodyId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getMediaId() {
        return mediaId;
    }

    public int getActionId() {
        return actionId;
    }

    public int getAdvertiserId() {
        return advertiserId;
    }

    public int getOptionViewId() {
        return optionViewId;
    }

    public static final class Builder {
        private final int layoutId;
        private int titleId = View.NO_ID;
        private int bodyId = View.NO_ID;
        private int iconId = View.NO_ID;
        private int mediaId = View.NO_ID;
        private int actionId = View.NO_ID;
        private int advertiserId = View.NO_ID;
        private int optionViewId = View.NO_ID;

        public Builder(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder setTitleId(@IdRes int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setBodyId(@IdRes int bodyId) {
            this.bodyId = bodyId;
            return this;
        }

        public Builder setIconId(@IdRes int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setMediaId(@IdRes int mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setActionId(@IdRes int actionId) {
            this.actionId = actionId;
            return this;
        }

        public Builder setAdvertiserId(@IdRes int advertiserId) {
            this.advertiserId = advertiserId;
            return this;
        }

        public Builder setOptionViewId(@IdRes int optionViewId) {
            this.optionViewId = optionViewId;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
