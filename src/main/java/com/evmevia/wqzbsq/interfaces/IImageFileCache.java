/*
 * File cache contract for Drawables. save takes a directory and a file name, while get is keyed by
 * a view tag.
 */
package com.evmevia.wqzbsq.interfaces;

import android.graphics.drawable.Drawable;

public interface IImageFileCache {

    /**
     * 清空缓存图片
     */
    void clearCacheImages();

    /**
     * 获取缓存图片的大小
     */
    float getCacheSize();

    /**
     * 从缓存中获取图片
     */
    Drawable get(String imageViewTag);

    /**
     * 将图片保存到缓存中
     */
    void save(String dirPath, Drawable bm, String imageFileName);

    boolean contain(String url);
}
