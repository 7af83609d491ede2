/*
 * Wraps one TemplateTypeS2C server record with the client-side state for that type's list: its
 * loaded TemplateS2C entries and the sort type used to request them. getId and getTypeName read
 * through to the record and fall back to 0 and an empty string when it is null. The static
 * getTemplateTypeList turns a list of records into a list of wrappers.
 */
package com.evmevia.wqzbsq.module.homepage.vo;

import com.evmevia.wqzbsq.bean.Entity;
import com.evmevia.wqzbsq.defines.HomePageDefine;
import com.evmevia.wqzbsq.msg.TemplateS2C;
import com.evmevia.wqzbsq.msg.TemplateTypeS2C;

import java.util.ArrayList;
import java.util.List;

public class TemplateTypeVo extends Entity {

    private TemplateTypeS2C templateTypeS2C;

    /**
     * Null until setTemplateS2CList is called; the constructor leaves it unset.
     */
    private List<TemplateS2C> templateS2CList;

    /**
     * Stays 0 for a wrapper built by the constructor alone, unless a setter call changes it.
     */
    private int sortType;

    public TemplateTypeS2C getTemplateTypeS2C() {
        return templateTypeS2C;
    }

    public void setTemplateTypeS2C(TemplateTypeS2C templateTypeS2C) {
        this.templateTypeS2C = templateTypeS2C;
    }

    public List<TemplateS2C> getTemplateS2CList() {
        return templateS2CList;
    }

    public void setTemplateS2CList(List<TemplateS2C> templateS2CList) {
        this.templateS2CList = templateS2CList;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getId() {
        return this.templateTypeS2C != null ? this.templateTypeS2C.TypeId : 0;
    }

    public String getTypeName() {
        return this.templateTypeS2C != null ? this.templateTypeS2C.TypeName : "";
    }

    /**
     * The record may be null; the read-through getters handle that case.
     */
    public TemplateTypeVo(TemplateTypeS2C templateTypeS2C){
        this.templateTypeS2C = templateTypeS2C;
    }

    /**
     * Returns null rather than an empty list for null or empty input, so callers must check. Every
     * entry starts sorted newest first.
     */
    public static List<TemplateTypeVo> getTemplateTypeList(
            List<TemplateTypeS2C> templateTypeS2CList) {
        List<TemplateTypeVo> result = null;
        if (templateTypeS2CList != null && templateTypeS2CList.size() > 0) {
            result = new ArrayList<TemplateTypeVo>();
            // Keeps the input order, with one wrapper for each record.
            for (TemplateTypeS2C templateTypeS2C : templateTypeS2CList) {
                TemplateTypeVo templateTypeVo = new TemplateTypeVo(templateTypeS2C);
                templateTypeVo.setSortType(HomePageDefine.Newest);
                result.add(templateTypeVo);
            }
        }
        return result;
    }

}
