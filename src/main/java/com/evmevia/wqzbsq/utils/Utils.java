/*
 * Small helpers: external storage check, heap figures in the log, app exit and dip-to-pixel
 * conversion.
 */
package com.evmevia.wqzbsq.utils;

import android.content.Context;
import android.os.Environment;

import com.evmevia.wqzbsq.GG;

public class Utils {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void showMemoryInfo() {
        Runtime rt = Runtime.getRuntime();
        // Values are whole kilobytes, rounded down by integer division.
        TLog.warn("memory: max " + rt.maxMemory() / 1024 + "K, total " + rt.totalMemory() / 1024
                + "K, free " + rt.freeMemory() / 1024 + "K");
    }

    /**
     * 退出程序：关闭所有界面
     */
    public static void exit() {
        GG.appManager.AppExit(GG.main_app);
    }

    public static float convertDip2Pixels(Context context, int dip) {
        // Not rounded: 10 dip at density 1.5 gives 15.0 pixels, 3 dip gives 4.5.
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
