/*
 * Public static fields let any class reach the app-wide managers without passing references. The
 * manager fields are null until MainApplication.onCreate assigns them, so code that runs earlier
 * must not use them. isActive is kept by BaseActivity and is true while at least one of its
 * activities is started.
 */
package com.evmevia.wqzbsq;

import com.evmevia.wqzbsq.config.ConfigManager;
import com.evmevia.wqzbsq.loaders.LoaderManager;
import com.evmevia.wqzbsq.manager.AppManager;
import com.evmevia.wqzbsq.manager.DialogManager;
import com.evmevia.wqzbsq.manager.SharedPreferenceManager;
import com.evmevia.wqzbsq.module.homepage.TemplateSelectManager;
import com.evmevia.wqzbsq.module.version.VersionManager;

/**
 * 全局对象，由 MainApplication 在启动时设置
 */
public class GG {
    public static MainApplication main_app;
    public static ConfigManager configMgr;
    public static VersionManager versionMgr;
    public static SharedPreferenceManager sharedPreferenceMgr;
    public static DialogManager dialogMgr;
    public static LoaderManager loaderMgr;
    public static AppManager appManager;
    public static TemplateSelectManager templateSelectMgr;
    public static String isOnLaunch;
    public static boolean isActive;
}
