/*
 * Work runs on a shared pool of three threads, so at most three requests or image loads proceed at
 * once and the rest wait in a queue. Each callback, success or failure, is posted to the main
 * looper so callers can touch views directly. Images pass through a lazily created two-level cache
 * keyed by scale and URL.
 */
package com.evmevia.wqzbsq.loaders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.evmevia.wqzbsq.config.AppConfig;
import com.evmevia.wqzbsq.interfaces.IImageFileCache2;
import com.evmevia.wqzbsq.interfaces.IServerRemoteObjCallback;
import com.evmevia.wqzbsq.interfaces.ImageCallback2;
import com.evmevia.wqzbsq.utils.MyHttpClient;
import com.evmevia.wqzbsq.utils.TLog;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务器数据与网络图片的加载：在后台线程请求，在主线程回调
 */
public class LoaderManager {
    /**
     * Passed as the timeout to each MyHttpClient call made here.
     */
    public static final int TIMEOUT = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private IImageFileCache2 imageCache;

    /**
     * POST reqJson 到 url，应答 JSON 映射为 objectType（一个类，或 LoaderListManager 的 List 类型）；
     * 任何错误都回调 onFailure
     */
    public void loaderServerObj(final String url, final String reqJson,
            final IServerRemoteObjCallback callback, final Type objectType, final Object callerTag) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    // A null body makes Gson return null, and that null is delivered through
                    // onSucess. HTTP and parsing exceptions go to the catch.
                    result = new Gson().fromJson(MyHttpClient.post(url, TIMEOUT, reqJson), objectType);
                } catch (Exception e) {
                    TLog.postCatchedException(e, "loaderServerObj:" + url);
                    // The return skips the success post, so each request gets exactly one
                    // callback.
                    postFailure(callback, callerTag);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSucess(result, callerTag);
                    }
                });
            }
        });
    }

    private void postFailure(final IServerRemoteObjCallback callback, final Object callerTag) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(callerTag);
            }
        });
    }

    /**
     * 下载图片并按 scale 缩小解码，先查缓存；回调给出 Bitmap（失败时为 null）与 tag
     */
    public void loadImageByHttpByScale(final String url, final ImageCallback2 callback,
            final int scale, final Object tag) {
        // Scale is part of the key, so one URL loaded at scales 1 and 2 is cached twice, as 1_url
        // and 2_url.
        final String key = scale + "_" + url;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The lookup runs on the worker thread because a memory miss may decode a file
                // from disk.
                Bitmap bitmap = getImageCache().get(key);
                if (bitmap == null) {
                    try {
                        byte[] data = MyHttpClient.get(url, TIMEOUT);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inSampleSize divides width and height, so scale 2 decodes a quarter of
                        // the pixels. The decoder rounds this value down to a power of two.
                        options.inSampleSize = scale;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        if (bitmap != null) {
                            // Only successful decodes are cached, so a failed download is tried
                            // again on the next call.
                            getImageCache().put(key, bitmap);
                        }
                    } catch (Exception e) {
                        TLog.postCatchedException(e, "loadImage:" + url);
                    }
                }
                // After any failure bitmap is still null here, and the callback receives null.
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoaded(result, tag);
                    }
                });
            }
        });
    }

    /**
     * Synchronized so worker threads racing on the first image create only one cache. The image
     * directory is read from AppConfig at that moment.
     */
    private synchronized IImageFileCache2 getImageCache() {
        if (imageCache == null) {
            imageCache = new ImageFileCache2(AppConfig.getImageSaveDir());
        }
        return imageCache;
    }
}
