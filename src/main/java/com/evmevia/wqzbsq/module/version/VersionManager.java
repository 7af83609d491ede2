/*
 * Runs the app's update flow through one shared instance that is created lazily. A version check
 * first passes a 30-second throttle kept in preferences, which is skipped while a forced update is
 * pending. It then posts the current version name and package name as JSON to the configured
 * version URL, and VersionCheckCallback handles the reply. When an update is accepted,
 * downloadNewVersion installs an already saved APK of the same version if one exists, and
 * otherwise starts a download. The isForceUpdate and isUpdating flags are shared with the callback
 * and the download dialog.
 */
package com.evmevia.wqzbsq.module.version;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.Gson;
import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.config.AppConfig;
import com.evmevia.wqzbsq.interfaces.IServerRemoteObjCallback;
import com.evmevia.wqzbsq.manager.UIHelper;
import com.evmevia.wqzbsq.msg.CheckVersionC2S;
import com.evmevia.wqzbsq.msg.CheckVersionS2C;
import com.evmevia.wqzbsq.utils.TDevice;

import java.io.File;

public class VersionManager {

    final private String UPDATE_TIME = "updateTime";
    // 表示是否强制更新
    final private String IS_FORCE_UPDATE = "isForceUpdate";
    /**
     * Minimum gap between remote checks, in milliseconds.
     */
    private int updateRateTime = 30000;// 30s检查一次

    /**
     * Package-private so VersionCheckCallback can set it; it is reloaded from preferences on each
     * throttled check.
     */
    boolean isForceUpdate = false;
    /**
     * True while a forced-update download runs, which keeps the forced dialog from reappearing.
     */
    boolean isUpdating = false;

    private VersionManager() {

    }

    private static VersionManager _instance;

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static VersionManager getInstance() {
        if (_instance == null) {
            _instance = new VersionManager();
        }
        return _instance;
    }

    public void setIsUpdating(boolean isUpdating) {
        this.isUpdating = isUpdating;
    }

    /**
     * 检查版本
     *
     * @param curVersion
     * @param context
     * @param callback
     */
    public void checkNewVersion(String curVersion, Context context, IServerRemoteObjCallback callback) {
        String url = GG.configMgr.getServerUrl("version_url");
        Gson gson = new Gson();
        CheckVersionC2S msg = new CheckVersionC2S();
        msg.version = curVersion;
        msg.appname = getApplicationName(context);
        // The reply is parsed as CheckVersionS2C and handed to callback.
        GG.loaderMgr.loaderServerObj(url, gson.toJson(msg), callback, CheckVersionS2C.class, null);
    }

    /**
     * Each of the three package lookups returns null if NameNotFoundException is thrown.
     */
    public String getAppVersionName(Context context) {
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * 获取版本的VersionCode
     */
    public String getAppVersionCode(Context context) {
        String versionCode = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = pi.versionCode + "";

        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * 获取应用的包名
     */
    public String getApplicationName(Context context) {
        String packageName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // Returns the package name, which checkNewVersion sends as appname.
            packageName = pi.packageName;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageName;
    }

    final void saveUpdateCheckTime(long currentTime) {
        GG.sharedPreferenceMgr.putLong(UPDATE_TIME, currentTime);
        GG.sharedPreferenceMgr.commit();
    }

    /**
     * 取得版本跟新检查相关的参数
     *
     * @param currentTime
     * @return 是否要检查远端版本数据
     */
    private boolean updateRateCheck(long currentTime) {
        isForceUpdate = GG.sharedPreferenceMgr.getBoolean(IS_FORCE_UPDATE, false);
        if (!isForceUpdate) {
            if (GG.sharedPreferenceMgr.contains(UPDATE_TIME)) {
                long lastUpdateTime = GG.sharedPreferenceMgr.getLong(UPDATE_TIME, 0);
                if (currentTime - lastUpdateTime < updateRateTime) {
                    return false;
                }
            } else {
                saveUpdateCheckTime(currentTime);
            }
        }
        return true;
    }

    public void checkNewVersion(Context context, boolean isNotice) {
        long currentTime = System.currentTimeMillis();
        if (updateRateCheck(currentTime)) {
            String curVersion = getAppVersionName(context);
            // The callback receives currentTime, so the same moment is saved as the last check on
            // success.
            checkNewVersion(curVersion, context, new VersionCheckCallback(this, currentTime, curVersion, isNotice, context));
        }
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW, then exits this app.
     */
    public void downloadNewVersion(Context context, String downUrl) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(downUrl);
        intent.setData(content_url);
        context.startActivity(intent);
        GG.appManager.AppExit(context);
    }

    /**
     * 判断是否有新的安装包
     *
     * @param context
     * @param url
     * @param version
     * @return
     */
    private boolean hasNewApk(Context context, String url, String version) {
        boolean flag = false;
        // The incoming url is only a file name; here it is joined to the default save path.
        url = AppConfig.DEFAULT_SAVE_FILE_PATH + url;
        File file = new File(url);
        if (file.exists()) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String versionName = packageInfo.versionName;
                // Only an exact versionName match counts, so a saved APK of any other version
                // leads to a new download.
                if (versionName.equals(version)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 下载最新版本
     *
     * @param context
     * @param
     * @param version
     */
    public void downloadNewVersion(final Context context, String downUrl, final String version) {
        // A saved APK of this version is installed directly. Otherwise forced updates go through
        // showDownloadDialog with the save directory, and optional ones through
        // openDownLoadService.
        String url = UIHelper.getSaveFileName(downUrl);
        if (hasNewApk(context, url, version)) {
            installApk(AppConfig.DEFAULT_SAVE_FILE_PATH + url, context);
        } else if (isForceUpdate) {
            UIHelper.showDownloadDialog(context, downUrl, AppConfig.DEFAULT_SAVE_FILE_PATH, version);
        } else {
            UIHelper.openDownLoadService(context, downUrl, version);
        }
    }

    /**
     * 安装Apk
     *
     * @param saveFileName apk的文件路径
     */
    private void installApk(String saveFileName, Context context) {
        // Does nothing if the file no longer exists.
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        TDevice.installAPK(context, apkfile);
    }

}
