/*
 * Plain public-field holder: an int id, a String tile, a Bitmap image and an int count.
 */
package com.evmevia.wqzbsq.module.homepage.vo;

import android.graphics.Bitmap;

import com.evmevia.wqzbsq.bean.Entity;

public class TemplateVo extends Entity {
    public  int id;
    public String tile;
    public Bitmap image;
    public int count;
}
