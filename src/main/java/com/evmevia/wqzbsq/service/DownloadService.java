/*
 * Downloads the file named by the EXTRA_URL extra on a worker thread, saves it under
 * AppConfig.DEFAULT_SAVE_FILE_PATH with a name that UIHelper derives from the URL, then starts
 * installing it on the main thread. A failed download or write is logged with the URL and nothing
 * is installed. Each start ends by stopping the service with its own start id.
 */
package com.evmevia.wqzbsq.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.evmevia.wqzbsq.config.AppConfig;
import com.evmevia.wqzbsq.manager.UIHelper;
import com.evmevia.wqzbsq.utils.MyHttpClient;
import com.evmevia.wqzbsq.utils.TDevice;
import com.evmevia.wqzbsq.utils.TLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 在后台下载新版本的 APK 到 AppConfig.DEFAULT_SAVE_FILE_PATH，完成后打开安装器
 */
public class DownloadService extends Service {
    public static final String EXTRA_URL = "downurl";
    public static boolean galleryactivity = false;

    /**
     * Built when the service is created on the main thread, so work posted to it runs there.
     */
    private final Handler mHandler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; work arrives only through onStartCommand.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent.getStringExtra(EXTRA_URL);
        final File file = new File(AppConfig.DEFAULT_SAVE_FILE_PATH, UIHelper.getSaveFileName(url));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole body is held in memory before writing; connecting and each read
                    // time out after 20000 ms.
                    byte[] data = MyHttpClient.get(url, 20000);
                    file.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(data);
                    fos.close();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TDevice.installAPK(DownloadService.this, file);
                        }
                    });
                } catch (Exception e) {
                    TLog.postCatchedException(e, "DownloadService:" + url);
                }
                // Runs after success or failure; stopSelf(startId) stops the service only if no
                // later start has arrived meanwhile.
                stopSelf(startId);
            }
        }).start();
        // If the process is killed, the service is not restarted and the download is not retried.
        return START_NOT_STICKY;
    }
}
