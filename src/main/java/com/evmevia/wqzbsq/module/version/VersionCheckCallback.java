/*
 * Handles the server's answer to a version check. On success it records the check time and
 * compares the running version with the reported one. If the server's version is newer, it offers
 * an optional update with OK and Cancel, or, when the reply's Flag is set, a forced update whose
 * only alternative is exiting the app. The chosen mode is stored on the VersionManager and in
 * preferences under "isForceUpdate", which VersionManager reads back when deciding whether to
 * throttle.
 */
package com.evmevia.wqzbsq.module.version;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.MainApplication;
import com.evmevia.wqzbsq.R;
import com.evmevia.wqzbsq.interfaces.IServerRemoteObjCallback;
import com.evmevia.wqzbsq.module.advertisement.ADConfig;
import com.evmevia.wqzbsq.module.advertisement.AdvertisementActivity;
import com.evmevia.wqzbsq.msg.CheckVersionS2C;
import com.evmevia.wqzbsq.utils.Utils;

/**
 * version check callback
 */
class VersionCheckCallback implements IServerRemoteObjCallback {
    final VersionManager versionManager;
    /**
     * Time taken before the request was sent; it is saved as the last check time once a reply
     * arrives.
     */
    final long currentTime;
    final String curVersion;
    final boolean isNotice;
    final Context context;

    VersionCheckCallback(VersionManager versionManager, long currentTime, String curVersion, boolean isNotice, Context context) {
        this.versionManager = versionManager;
        this.currentTime = currentTime;
        this.curVersion = curVersion;
        this.isNotice = isNotice;
        this.context = context;
    }

    @Override
    public void onSucess(Object o, Object params) {
        // Saved before any other step, so even a null or up-to-date reply restarts the throttle
        // window.
        versionManager.saveUpdateCheckTime(currentTime);
        CheckVersionS2C msg = (CheckVersionS2C) o;
        if (msg != null) {
            if (compareVersion(curVersion, msg.Version) < 0) {
                // 需要升级
                if (!msg.Flag) {
                    versionManager.isForceUpdate = false;
                    GG.sharedPreferenceMgr.putBoolean("isForceUpdate", false);
                    GG.sharedPreferenceMgr.commit();

                    String ms = context.getString(R.string.version_down_notice, msg.Version);
                    // A config entry under key "300" replaces the default text. A %s in it takes
                    // the version, and each literal backslash-n pair becomes a real line break.
                    ADConfig versionConfig = AdvertisementActivity.getADConfigByKeyCode("300");
                    if (versionConfig != null) {
                        ms = versionConfig.getUri();
                        if (ms.contains("%s")) {
                            ms = String.format(ms, msg.Version);
                        }
                        ms = ms.replace("\\n", System.getProperty("line.separator"));
                    }
                    GG.dialogMgr.showDialogCustomByMsg(
                            context,
                            ms, R.string.ok, R.string.cancel, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    GG.versionMgr.downloadNewVersion(context,
                                            msg.AppUrl,
                                            msg.Version);

                                }
                            });
                } else {
                    versionManager.isForceUpdate = true;
                    GG.sharedPreferenceMgr.putBoolean("isForceUpdate", true);
                    GG.sharedPreferenceMgr.commit();
                    // While a download is already running, the forced-update dialog is not shown
                    // again.
                    if (!versionManager.isUpdating) {
                        String ms = context.getString(R.string.version_down_notice_1, msg.Version);
                        GG.dialogMgr.showDialogCustomByMsg(
                                context, ms, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Set before the download starts, so later checks skip
                                        // this dialog. GG.versionMgr.setIsUpdating(false) clears
                                        // it when a download dialog finishes or fails.
                                        versionManager.isUpdating = true;
                                        GG.versionMgr.downloadNewVersion(context,
                                                msg.AppUrl,
                                                msg.Version);

                                    }
                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Utils.exit();
                                    }
                                });
                    }
                }
            } else if (isNotice) {
                Toast.makeText(context, R.string.already_is_newest, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Compares dotted versions part by part, a longer number being the larger, so "1.0.10" is newer than "1.0.9".
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            // Missing trailing parts count as "0", so "1.0" and "1.0.0" compare equal. Parts of
            // equal length compare as strings: "1.2" against "1.3" gives '2' - '3' = -1, and a
            // negative result means a is older.
            int d = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /**
     * Unlike onSucess, this does not save the check time.
     */
    @Override
    public void onFailure(Object params) {
        MainApplication.showToast(context.getString(R.string.version_check_failed));
    }
}
