/*
 * Static helpers for app updates: deriving a file name from a download URL, showing the progress
 * download dialog, and starting DownloadService with the URL as an extra.
 */
package com.evmevia.wqzbsq.manager;

import android.content.Context;
import android.content.Intent;

import com.evmevia.wqzbsq.module.version.DownloadDailog;
import com.evmevia.wqzbsq.service.DownloadService;

public class UIHelper {

    /**
     * 下载文件保存的文件名：url 的最后一段
     */
    public static String getSaveFileName(String url) {
        // Takes everything after the last slash: a/b/app.apk gives app.apk, and a string without a
        // slash is returned whole.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * 显示带进度条的下载对话框，下载完成后安装
     */
    public static void showDownloadDialog(Context context, String url, String dir, String version) {
        new DownloadDailog(context, url, version, dir).show();
    }

    /**
     * 在后台服务中下载新版本
     */
    public static void openDownLoadService(Context context, String url, String version) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_URL, url);
        context.startService(intent);
    }
}
