/*
 * The Android host for the example: Robolectric starts ExampleActivity on the given platform,
 * lets its main looper run for a while of simulated time, answers the consent dialog as a user
 * would, and prints the example's log. The ad network dashboard (standin.StandInControl) is set so
 * that the first banner unit does not fill.
 */
package com.adsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.prilaren.core.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import standin.StandInControl;

final class ExampleHost {

    private ExampleHost() {
    }

    static void run(int platform) throws InterruptedException {
        StandInControl.setFills("banner-nofill", false);
        Intent intent = new Intent().putExtra(ExampleActivity.EXTRA_PLATFORM, platform);
        Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        for (int step = 0; step < 80; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View accept = dialog.findViewById(R.id.prilaren_consent_privacy_accept);
                if (accept != null) {
                    accept.performClick();
                }
            }
            // the SDK loads some ads on its own threads
            Thread.sleep(20);
        }
        System.out.println("---- example on platform " + platform + " ----");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleActivity.TAG)) {
            System.out.println(item.msg);
        }
    }
}
