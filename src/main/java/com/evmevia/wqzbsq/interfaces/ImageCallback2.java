/*
 * Same as ImageCallback, but delivers a Bitmap instead of a Drawable.
 */
package com.evmevia.wqzbsq.interfaces;

import android.graphics.Bitmap;

public interface ImageCallback2 {
    public void imageLoaded(Bitmap bitmap,Object imageViewTag);
}
