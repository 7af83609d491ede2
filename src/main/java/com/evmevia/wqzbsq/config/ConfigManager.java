/*
 * Holds two classpath property tables, general settings and HTTP paths, behind one lazily created
 * instance. loadConfig must run first, because both tables stay empty until it does. The URL
 * helpers join a host value from the settings table with a path taken from one of the two tables.
 */
package com.evmevia.wqzbsq.config;

import com.evmevia.wqzbsq.utils.TLog;

import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * 系统配置表
 *
 */
public class ConfigManager {

    private static ConfigManager instance = null;

    private Properties prop = new Properties();
    private Properties urlProp = new Properties();


    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }


    private ConfigManager() {

    }

    /**
     * try-with-resources closes both streams. If config.properties loads but http_url.properties
     * fails, prop stays filled and urlProp stays empty, and the error is only printed.
     */
    public void loadConfig() {
        try (InputStream in = ConfigManager.class.getResourceAsStream("/assets/config.properties");
             InputStream url_in = ConfigManager.class.getResourceAsStream("/assets/http_url.properties")) {
            prop.load(in);
            urlProp.load(url_in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getConfigValue(String key) {

        // The key must exist in config.properties, because trim is applied directly to the
        // looked-up value.
        return prop.getProperty(key).trim();
    }

    public String getUriByName(String uri_name) {
        String uri = urlProp.getProperty(uri_name);
        // A missing entry is logged and gives null.
        if (StringUtils.isEmpty(uri)) {
            TLog.warn(uri_name + " 没有在http_url.properties 配置里找到");
        }
        return StringUtils.trim(uri);
    }

    public String getStoragePath() {
        return AppConfig.STORAGE_PATH;
    }

    public String getServerUrl(String uri_name) {
        String server_host = getConfigValue("http_server");
        String uri = getUriByName(uri_name);
        return server_host + uri;
    }

    public String getImgServerUrl(String img_uri_name) {
        String server_host = getConfigValue("img_server");
        // Unlike getServerUrl, the path name is looked up in config.properties, not
        // http_url.properties.
        String uri = getConfigValue(img_uri_name);
        return server_host + uri;
    }

    public String getImgServer() {
        return getConfigValue("img_server");
    }

    public String getEmptyImgServer() {
        return getConfigValue("emptyimg_server");
    }

}
