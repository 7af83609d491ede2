/*
 * Delivers a loaded Drawable together with the tag the caller passed in.
 */
package com.evmevia.wqzbsq.interfaces;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
  public void imageLoaded(Drawable imageDrawable,Object imageViewTag);
}
