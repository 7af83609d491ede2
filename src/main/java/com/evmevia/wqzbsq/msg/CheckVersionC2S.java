/*
 * Carries the app's version and name in a version-check request.
 */
package com.evmevia.wqzbsq.msg;

import com.evmevia.wqzbsq.bean.Entity;

/**
 * 版本检查请求，字段名即 JSON 的键
 */
public class CheckVersionC2S extends Entity {
    public String version;
    public String appname;
}
