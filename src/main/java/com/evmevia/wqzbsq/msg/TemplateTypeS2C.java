/*
 * One template category: numeric id, display name and image address.
 */
package com.evmevia.wqzbsq.msg;

import com.evmevia.wqzbsq.bean.Entity;

/**
 * 模板类型，字段名即 JSON 的键
 */
public class TemplateTypeS2C extends Entity {
    public int TypeId;
    public String TypeName;
    public String ImgUrl;
}
