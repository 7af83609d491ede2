/*
 * Serves bitmaps from memory first and falls back to PNG files on disk, copying disk hits into
 * memory. put writes to both levels. Reads and writes are synchronized on the instance so worker
 * threads can share it.
 */
package com.evmevia.wqzbsq.loaders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.evmevia.wqzbsq.interfaces.IImageFileCache2;
import com.evmevia.wqzbsq.utils.TLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 两级图片缓存：内存中的 LruCache，加上 dir 下的文件（以 key 的哈希命名）
 */
public class ImageFileCache2 implements IImageFileCache2 {
    private final File dir;
    /**
     * The limit is an eighth of the heap in bytes, which matches sizeOf, and the least recently
     * used bitmaps are evicted past it. With a 256 MB heap, about 32 MB of bitmaps are held.
     */
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public ImageFileCache2(String dirPath) {
        dir = new File(dirPath);
    }

    private File file(String key) {
        // Only the key's hash is used, in hex: a key whose hashCode is -1 maps to ffffffff.png.
        return new File(dir, Integer.toHexString(key.hashCode()) + ".png");
    }

    @Override
    public synchronized Bitmap get(String key) {
        Bitmap bitmap = memory.get(key);
        if (bitmap == null && file(key).exists()) {
            bitmap = BitmapFactory.decodeFile(file(key).getPath());
            if (bitmap != null) {
                memory.put(key, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public synchronized void put(String key, Bitmap value) {
        memory.put(key, value);
        try {
            // The directory is created lazily on each write. A failed write is logged and leaves
            // the bitmap cached in memory only.
            dir.mkdirs();
            FileOutputStream fos = new FileOutputStream(file(key));
            value.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            TLog.postCatchedException(e, "ImageFileCache2.put:" + key);
        }
    }

    @Override
    public synchronized void remove(String key) {
        memory.remove(key);
        file(key).delete();
    }

    @Override
    public synchronized void clearCacheImages() {
        memory.evictAll();
        // listFiles returns null when the directory does not exist yet, and that is treated as
        // nothing to delete.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * 缓存文件的总大小，单位 MB
     */
    @Override
    public float getCacheSize() {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        // Converts bytes to megabytes, so 1572864 bytes gives 1.5.
        return size / 1024f / 1024f;
    }

    @Override
    public boolean contain(String url) {
        // Reading from the LruCache here also marks the entry as recently used.
        return memory.get(url) != null || file(url).exists();
    }
}
