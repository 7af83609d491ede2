/*
 * Holds an int image value and a title, both set by the constructor.
 */
package com.evmevia.wqzbsq.module.homepage.vo;

import com.evmevia.wqzbsq.bean.Entity;

public class PopVo extends Entity{
    public int image;
    
    public String title;
    
    public PopVo(int image, String title){
        this.image = image;
        this.title = title;
    }
}
