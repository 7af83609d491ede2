/*
 * One template: memo text, a Hot number, and demo and template picture paths.
 */
package com.evmevia.wqzbsq.msg;

import com.evmevia.wqzbsq.bean.Entity;

/**
 * 模板，字段名即 JSON 的键
 */
public class TemplateS2C extends Entity {
    public String TemplateMemo;
    public int Hot;
    public String TemplateDemoUrl;
    public String TemplateUrl;
}
