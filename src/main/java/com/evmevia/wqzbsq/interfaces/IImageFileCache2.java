/*
 * Key-based Bitmap cache contract: get, put and remove by key, plus whole-cache clearing, size and
 * a contains check by url.
 */
package com.evmevia.wqzbsq.interfaces;

import android.graphics.Bitmap;

public interface IImageFileCache2 {
    /**
     * 取得缓存中的Bitmap
     */
    Bitmap get(String key);

    /**
     * 添加Bitmap到缓存里
     */
    void put(String key, Bitmap value);

    /**
     * 根据key删除缓存
     */
    void remove(String key);

    /**
     * 清空缓存
     */
    void clearCacheImages();

    /**
     * 获取缓存图片的大小
     */
    float getCacheSize();

    boolean contain(String url);
}
