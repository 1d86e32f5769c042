/*
 * A blank, title-less helper activity that stays open only until it is told to close. It finishes
 * itself when its intent, either the launching one or a later one delivered through onNewIntent,
 * carries a true "is_finish" extra, or when it receives a broadcast with the finish action. The
 * receiver is registered in onCreate and unregistered in onDestroy, and logTag, read from the
 * "tag" extra, labels its log lines.
 */
package com.adsdk.android.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.adsdk.admob.AdLogger;

import java.lang.ref.WeakReference;

/**
 * 全屏广告辅助页
 */
public class FullScreenAdHelperActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Null when the intent has no "tag" extra; it is handed to AdLogger as is.
        logTag = getIntent().getStringExtra("tag");

        // If this finishes at once, the receiver below is still registered, and onDestroy later
        // removes it.
        handleFinishExtra();
        registerFinishReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdLogger.log(logTag, "FullScreenAdHelperActivity destroy");
        // The null check inside makes a repeated call harmless.
        unregisterFinishReceiver();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, handleFinishExtra would keep reading the intent from onCreate and
        // miss a finish request in the new one.
        setIntent(intent);
        handleFinishExtra();
    }

    public final void handleFinishExtra() {
        if (getIntent().getBooleanExtra("is_finish", false)) {
            AdLogger.log(logTag, "finish fullscreen ad helper activity.");
            finish();
        }
    }

    public String logTag;
    public BroadcastReceiver finishReceiver;

    public final void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prilaren.intent.ACTION_FINISH");
        finishReceiver = new FinishReceiver(this);
        // From API 26 the overload with flags is used, with RECEIVER_EXPORTED so senders outside
        // this app can also deliver the action; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(finishReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter);
        }

    }

    public final void unregisterFinishReceiver() {
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    public static class FinishReceiver extends BroadcastReceiver {

        /**
         * Weak, so a receiver that outlives the activity does not keep it from being collected;
         * get() then returns null and the broadcast is ignored.
         */
        public final WeakReference activityRef;

        public FinishReceiver(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.prilaren.intent.ACTION_FINISH".equals(intent.getAction())) {
                Activity activity = (Activity) this.activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }
}
