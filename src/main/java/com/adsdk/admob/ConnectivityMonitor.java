/*
 * Turns connectivity broadcasts into a listener call that fires only when the connection state
 * changes. register creates a fresh ConnectivityReceiver bound to the listener and registers it on
 * the stored context. unregister removes that receiver, so it must follow a register call.
 */
package com.adsdk.admob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/*
 * 网络监听类
 */
public class ConnectivityMonitor {

    public final Context appContext;
    public ConnectivityReceiver receiver;

    public ConnectivityMonitor(Context appContext) {
        this.appContext = appContext;
    }

    public void unregister() {
        appContext.unregisterReceiver(receiver);
    }

    public void register(ConnectivityListener listener) {
        // 创建监听器并注册
        receiver = new ConnectivityReceiver(listener);
        // Listens for the system connectivity-change broadcast with the receiver created just
        // above.
        appContext.registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }

    /**
     * 网络连接状态变化时调用
     */
    public static class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * 用于标识上一次的网络连接状态
         */
        public boolean lastNoConnectivity = false;

        /**
         * The first broadcast always reaches the listener and sets the baseline state.
         */
        public boolean firstEvent = true;

        public ConnectivityListener listener;

        public ConnectivityReceiver(ConnectivityListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as connected. For example, broadcasts reading false, false,
            // true call the listener with true, then nothing, then false.
            boolean noConnectivity =
                    intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            // 比较上次的网络连接状态，如果状态相同，不触发监听
            if (firstEvent) {
                // The no-connectivity flag is stored, so the comparison below matches broadcasts
                // that report the same state.
                lastNoConnectivity = noConnectivity;
                firstEvent = false;
            } else {
                if (lastNoConnectivity == noConnectivity) {
                    return;
                }
            }
            lastNoConnectivity = noConnectivity;

            listener.onConnectivityChanged(!noConnectivity);
        }
    }

}
