/*
 * Holds one shared list of TemplateTypeVo entries in a single instance, created on the first
 * getInstance call, which callers set and read between themselves.
 */
package com.evmevia.wqzbsq.module.homepage;

import com.evmevia.wqzbsq.module.homepage.vo.TemplateTypeVo;

import java.util.List;

public class TemplateSelectData {
    private static TemplateSelectData instance;
    
    private TemplateSelectData(){
        
    }
    
    public static TemplateSelectData getInstance(){
        if(instance == null){
            instance = new TemplateSelectData();
        }
        return instance;
    }
    
    private List<TemplateTypeVo> templateTypeVoList;

    public List<TemplateTypeVo> getTemplateTypeVoList() {
        return templateTypeVoList;
    }

    public void setTemplateTypeVoList(List<TemplateTypeVo> templateTypeVoList) {
        this.templateTypeVoList = templateTypeVoList;
    }
    
    public void clear(){
        // Empties the list object itself, so any adapter or caller still holding that same list
        // sees it empty too, and then drops the reference.
        if(templateTypeVoList != null){
            templateTypeVoList.clear();
        }
        templateTypeVoList = null;
    }
}
