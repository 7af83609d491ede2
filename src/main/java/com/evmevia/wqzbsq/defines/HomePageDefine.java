/*
 * Integer codes for two listing orders: hottest is 1, newest is 2.
 */
package com.evmevia.wqzbsq.defines;

public class HomePageDefine {

    /**
     * 最近的，新鲜的
     */
    public static final int Newest = 2;

    /**
     * 最热门
     */
    public static final int Hottest = 1;

}
