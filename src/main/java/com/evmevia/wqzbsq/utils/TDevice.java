/*
 * Asks the system to open an APK file with whatever handles the package-archive type.
 */
package com.evmevia.wqzbsq.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class TDevice {

    /**
     * 调用系统安装器安装 APK
     */
    public static void installAPK(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because the caller may be a service rather than an activity, as DownloadService
        // is.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
