/*
 * Tracks live activities in a static stack. BaseActivity adds itself in onCreate and removes
 * itself in onDestroy, and AppExit finishes whatever is left.
 */
package com.evmevia.wqzbsq.manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面栈管理：退出程序时关闭所有界面
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭所有界面（不调用 System.exit）
     */
    public void AppExit(Context context) {
        // Iterating over a copy lets the stack change during the loop without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            activity.finish();
        }
        // Emptied at once, because finished activities run onDestroy only later.
        activityStack.clear();
    }
}
