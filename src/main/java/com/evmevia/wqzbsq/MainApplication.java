/*
 * Fills the GG fields once per process before any activity is created, and offers a toast helper
 * that needs no context argument.
 */
package com.evmevia.wqzbsq;

import android.app.Application;
import android.widget.Toast;

import com.evmevia.wqzbsq.config.ConfigManager;
import com.evmevia.wqzbsq.loaders.LoaderManager;
import com.evmevia.wqzbsq.manager.AppManager;
import com.evmevia.wqzbsq.manager.DialogManager;
import com.evmevia.wqzbsq.manager.SharedPreferenceManager;
import com.evmevia.wqzbsq.module.homepage.TemplateSelectManager;
import com.evmevia.wqzbsq.module.version.VersionManager;
import com.facebook.drawee.backends.pipeline.Fresco;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // main_app 必须最先设置：AppConfig.STORAGE_PATH 加载时读取它
        GG.main_app = this;
        GG.configMgr = ConfigManager.getInstance();
        // The configuration is loaded right after its manager is obtained, so anything created
        // after this point sees it already read.
        GG.configMgr.loadConfig();
        GG.versionMgr = VersionManager.getInstance();
        GG.sharedPreferenceMgr = new SharedPreferenceManager(this);
        GG.dialogMgr = new DialogManager();
        GG.loaderMgr = new LoaderManager();
        GG.appManager = AppManager.getAppManager();
        GG.templateSelectMgr = TemplateSelectManager.getInstance();
        // Fresco must be initialized before any of its drawee views are inflated, which is why
        // this runs here rather than in an activity.
        Fresco.initialize(this);
    }

    /**
     * Uses the application context in GG.main_app, so it cannot be used before onCreate has set
     * that field, and like any Toast it needs a thread with a Looper.
     */
    public static void showToast(String msg) {
        Toast.makeText(GG.main_app, msg, Toast.LENGTH_SHORT).show();
    }
}
