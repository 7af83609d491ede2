/*
 * Base for activities. It registers each instance with AppManager for the exit path, follows
 * foreground state through GG.isActive, and reports network reconnection while resumed. Subclasses
 * override the two empty hooks.
 */
package com.evmevia.wqzbsq.module.Other;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.manager.AppManager;
import com.evmevia.wqzbsq.utils.NetworkUtil;

/**
 * 界面基类：登记到 AppManager；网络恢复时调用 OnConnectedNetwork；
 * 程序从后台回到前台时调用 onAppForground
 */
public class BaseActivity extends Activity {
    /**
     * Counts the started activities of all subclasses together. The next activity's onStart runs
     * before the previous one's onStop, so switching screens keeps the count above zero.
     */
    private static int startedCount = 0;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registering for CONNECTIVITY_ACTION replays the last sticky broadcast at once, so
            // that replay is skipped. Each later change that leaves the device connected calls
            // OnConnectedNetwork.
            if (!isInitialStickyBroadcast() && NetworkUtil.isNetworkConnected(context)) {
                OnConnectedNetwork();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
        if (!GG.isActive) {
            GG.isActive = true;
            onAppForground();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedCount--;
        // Example: starting A gives 1, opening B gives 2 and then 1, and pressing home gives 0.
        // Returning to the app then calls onAppForground once.
        if (startedCount == 0) {
            GG.isActive = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so only the resumed activity reacts and
        // the pair stays balanced.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * 网络恢复连接
     */
    public void OnConnectedNetwork() {
    }

    /**
     * 程序从后台回到前台
     */
    protected void onAppForground() {
    }
}
