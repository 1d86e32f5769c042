/*
 * Default methods for opening and closing the full-screen ad helper activity, for any class that
 * implements this interface. Both do nothing when the context is null.
 */
package com.adsdk.admob;

import android.content.Context;
import android.content.Intent;

import com.adsdk.android.ads.FullScreenAdHelperActivity;

public interface HelperActivityLauncher {

    default void finishHelperActivity(Context context, String tag) {
        if (context == null) return;
        AdLogger.log(tag, "finish fullscreen ad helper activity.");
        // Closing is done by a broadcast with the "com.prilaren.intent.ACTION_FINISH" action, not by
        // a direct reference to the activity.
        context.sendBroadcast(new Intent("com.prilaren.intent.ACTION_FINISH"));
    }

    default void startHelperActivity(Context context, String tag) {
        if (context == null) return;
        AdLogger.log(tag, "start fullscreen ad helper activity.");
        Intent helperIntent = new Intent(context, FullScreenAdHelperActivity.class);
        // The tag is passed as the "tag" extra, so the started activity can tell which caller
        // opened it.
        helperIntent.putExtra("tag", tag);
        context.startActivity(helperIntent);
    }

}
