/*
 * Thin wrappers over android.util.Log under one tag; postCatchedException also logs the
 * throwable's stack trace when given one.
 */
package com.evmevia.wqzbsq.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class TLog {
    public static final String TAG = "wqzbsq";

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * 记录捕获的异常，e 可以为 null
     */
    public static void postCatchedException(Throwable e, String msg) {
        Log.e(TAG, msg, e);
    }
}
