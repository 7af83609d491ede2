/*
 * Resolves the app's image cache directories and keeps key-value settings in a private properties
 * file. The static path helpers choose external or internal storage on each call and create the
 * directory when needed. Settings go through one lazily created instance bound to the first
 * Context it receives. Every write reloads the whole file through get(), changes that copy and
 * rewrites the file with setProps, so keys it does not touch are kept.
 */
package com.evmevia.wqzbsq.config;

import android.content.Context;
import android.os.Environment;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
public class AppConfig {

    /**
     * Used both as the private directory name passed to getDir and as the file name inside that
     * directory.
     */
    private static final String APP_CONFIG = "config";

    public static final String KEY_DOUBLE_CLICK_EXIT = "KEY_DOUBLE_CLICK_EXIT";
    public static final int DB_VERSION = 1;

    /**
     * Evaluated once, when AppConfig is first initialized, so GG.main_app must already be set by
     * then.
     */
    public static final String STORAGE_PATH = GG.main_app.getExternalFilesDir(null).getAbsolutePath();
    public static final String SAVE_DIR_NAME = "TempImages";
    public static final String DEFAULT_SAVE_FILE_PATH = Environment
            .getExternalStorageDirectory()
            + File.separator
            + "微Q装逼神器"
            + File.separator;
    /**
     * Not final: changing this or unDelCacheDirName changes every path built by later calls.
     */
    public static String cacheDirName = "imageCache";
    public static String unDelCacheDirName = "unDelImageCache";

    /**
     * get the path of the cached images
     */
    public static String getImageSaveDir() {
        // Both candidate paths are built first. If Utils.isExternalStorageAvailable() is true, the
        // result is GG.configMgr.getStoragePath() + separator + imageCache. Otherwise it is
        // <filesDir>/imageCache.
        String sdcardPath = getExternalStorageImagePath();
        String storagePath = memoryImagePath();
        File file;
        if (Utils.isExternalStorageAvailable()) {
            file = new File(sdcardPath);
        } else {
            file = new File(storagePath);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * Makes the same storage choice as getImageSaveDir, but under unDelCacheDirName. With the
     * default names this is a sibling directory of the image cache.
     */
    public static String getUnDelImageSaveDir() {
        String sdcardPath = GG.configMgr.getStoragePath() + File.separator + unDelCacheDirName;
        String storagePath = GG.main_app.getFilesDir().getPath() + File.separator + unDelCacheDirName;
        File file;
        if (Utils.isExternalStorageAvailable()) {
            file = new File(sdcardPath);
        } else {
            file = new File(storagePath);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * return the path of storage of high priority
     */
    public static String getExternalStorageImagePath() {
        return GG.configMgr.getStoragePath() + File.separator + cacheDirName;
    }

    /**
     * return the path of storage of low priority
     */
    public static String memoryImagePath() {
        return GG.main_app.getFilesDir().getPath() + File.separator + cacheDirName;
    }

    private static AppConfig appConfig;

    /**
     * The Context is stored only on the first call. Later calls return the existing instance and
     * ignore their argument.
     */
    public static AppConfig getAppConfig(Context context) {
        if (appConfig == null) {
            appConfig = new AppConfig();
            appConfig.mContext = context;
        }
        return appConfig;
    }

    private Context mContext;

    /**
     * 获取String类型的配置信息
     */
    public String get(String key) {
        // get() never returns null, so the result is null only when the key is absent.
        Properties props = get();
        return (props != null) ? props.getProperty(key) : null;
    }

    /**
     * 获取配置信息
     */
    public Properties get() {
        FileInputStream fis = null;
        Properties props = new Properties();
        try {
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            fis = new FileInputStream(dirConf.getPath() + File.separator
                    + APP_CONFIG);

            // Any failure while opening or parsing is swallowed. props is then left empty, or
            // holds whatever was read before the error.
            props.load(fis);
        } catch (Exception e) {
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    private void setProps(Properties p) {
        FileOutputStream fos = null;
        try {
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            File conf = new File(dirConf, APP_CONFIG);
            fos = new FileOutputStream(conf);

            // Overwrites the whole file with p, so callers must pass the full key set. set and
            // remove do this by starting from get().
            p.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置保存配置信息
     */
    public void set(Properties ps) {
        // Keys in ps replace stored keys of the same name. All other stored keys are kept.
        Properties props = get();
        props.putAll(ps);
        setProps(props);
    }

    /**
     * 设置保存配置信息
     */
    public void set(String key, String value) {
        Properties props = get();
        props.setProperty(key, value);
        setProps(props);
    }

    /**
     * 移除配置信息
     */
    public void remove(String... key) {
        // Absent keys are ignored. With no arguments the file is rewritten unchanged.
        Properties props = get();
        for (String k : key)
            props.remove(k);
        setProps(props);
    }
}
