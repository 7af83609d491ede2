/*
 * Holds the version-check answer: a version, a flag and an app address.
 */
package com.evmevia.wqzbsq.msg;

import com.evmevia.wqzbsq.bean.Entity;

/**
 * 版本检查结果，字段名即 JSON 的键
 */
public class CheckVersionS2C extends Entity {
    public String Version;
    public boolean Flag;
    public String AppUrl;
}
