/*
 * Two static bitmap helpers: one decodes a resource at reduced memory cost, and one writes a
 * bitmap as a JPEG into the save directory and announces it to the media scanner.
 */
package com.evmevia.wqzbsq.module.Other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.evmevia.wqzbsq.config.AppConfig;
import com.evmevia.wqzbsq.utils.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * 以省内存的方式读取资源图片
     */
    public static Bitmap ReadBitmapById(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and no alpha, so a 1000 by 1000 image takes about 2 MB
        // instead of the 4 MB of ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    /**
     * 保存图片到相册目录并通知媒体库，fileName 为 null 时以当前时间命名；返回文件路径，失败时为 null
     */
    public static String saveImageToGallery(Context context, Bitmap bmp, String fileName) {
        File dir = new File(AppConfig.DEFAULT_SAVE_FILE_PATH);
        dir.mkdirs();
        File file = new File(dir, fileName != null ? fileName : System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // A given fileName is used as is, with no extension added, and quality 100 is the
            // highest JPEG setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            TLog.postCatchedException(e, "saveImageToGallery:" + file);
            return null;
        }
        // The scan broadcast lets gallery apps list the new file, and it is sent only after the
        // write succeeded.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getPath();
    }
}
