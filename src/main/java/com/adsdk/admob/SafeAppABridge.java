/*
 * Bridge through which the SDK starts activities, so every start goes through one place.
 */
package com.adsdk.admob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class SafeAppABridge {

    private SafeAppABridge() {
    }

    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        if (context == null) return;
        // Starting from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
