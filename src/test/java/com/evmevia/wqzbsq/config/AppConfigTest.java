/*
 * Robolectric tests of AppConfig and the server addresses. The first writes, merges and removes
 * settings, then reads the private config file directly to show the changes reach disk and not
 * just memory, and checks the two image folders. The second checks that the shipped settings point
 * the server addresses at the local stub on port 18765, the port StubBackend uses.
 */
package com.evmevia.wqzbsq.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evmevia.wqzbsq.GG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * The private settings file and the config lookups.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void settingsAreKeptInThePrivateConfigFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig config = AppConfig.getAppConfig(context);
        config.set("user", "小明");
        config.set("theme", "dark");
        Properties merged = new Properties();
        merged.setProperty("theme", "light");
        // Merging a Properties object replaces existing keys, so theme becomes light.
        config.set(merged);
        config.remove("user");

        Properties file = new Properties();
        try (FileInputStream in = new FileInputStream(new File(context.getDir("config", Context.MODE_PRIVATE), "config"))) {
            file.load(in);
        }
        assertEquals("light", file.getProperty("theme"));
        assertNull(file.getProperty("user"));
        assertEquals("light", config.get("theme"));
        assertNull(config.get("user"));

        assertTrue(new File(AppConfig.getImageSaveDir()).isDirectory());
        // Only the folder name of the undeleted-image directory is checked; it is not required to
        // exist.
        assertTrue(AppConfig.getUnDelImageSaveDir().endsWith(File.separator + AppConfig.unDelCacheDirName));
    }

    @Test
    public void configManagerJoinsTheShippedSettings() {
        assertEquals("http://127.0.0.1:18765/template/list", GG.configMgr.getServerUrl("get_list_template"));
        assertEquals("http://127.0.0.1:18765/img/", GG.configMgr.getImgServer());
        assertEquals("http://127.0.0.1:18765/emptyimg", GG.configMgr.getEmptyImgServer());
    }
}
