/*
 * Sends server list requests, one for template types and one for the templates of a single type,
 * optionally with a sort order. Each call looks up its endpoint URL through GG.configMgr and
 * creates a new LoaderListManager typed to the expected message class. It hands over the caller's
 * callback, which receives the decoded list. The manager itself keeps no data between requests,
 * and getInstance creates its single instance on first use.
 */
package com.evmevia.wqzbsq.module.homepage;

import android.app.Activity;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.interfaces.IServerRemoteObjListCallback;
import com.evmevia.wqzbsq.loaders.LoaderListManager;
import com.evmevia.wqzbsq.manager.BaseManager;
import com.evmevia.wqzbsq.msg.TemplateS2C;
import com.evmevia.wqzbsq.msg.TemplateTypeS2C;

public class TemplateSelectManager extends BaseManager {

    private static TemplateSelectManager instance;
    
    public static TemplateSelectManager getInstance(){
        if(instance == null){
            instance = new TemplateSelectManager();
        }
        return instance;
    }
    
    private TemplateSelectManager(){
        
    }

    /**
     * Passes a new TemplateTypeS2C as the request argument, where the template requests pass a
     * JSON string.
     */
    public void reqTemplateTypeList(Activity context, IServerRemoteObjListCallback callback) {
        String url = GG.configMgr.getServerUrl("get_list_templateType");
        LoaderListManager<TemplateTypeS2C> loaderListManager = new LoaderListManager<TemplateTypeS2C>();
        loaderListManager.loaderServerObjList(context, url, new TemplateTypeS2C(), callback,
                TemplateTypeS2C.class, null);
    }
    
    public void reqTemplateList(Activity context, int templateType,
            IServerRemoteObjListCallback callback) {
        String url = GG.configMgr.getServerUrl("get_list_template");
        LoaderListManager<TemplateS2C> loaderListManager = new LoaderListManager<TemplateS2C>();
        // The body is built by string concatenation; a templateType of 3 gives {"TemplateType":3}.
        loaderListManager.loaderServerObjList(context, url, "{\"TemplateType\":" + templateType
                + "}", callback, TemplateS2C.class, null);
    }

    public void reqTemplateList(Activity context, int templateType,
            int sortType, IServerRemoteObjListCallback callback) {
        String url = GG.configMgr.getServerUrl("get_list_template");
        LoaderListManager<TemplateS2C> loaderListManager = new LoaderListManager<TemplateS2C>();
        // sortType goes in as Orderby; templateType 3 with sortType 1 gives
        // {"TemplateType":3,"Orderby":1}.
        loaderListManager.loaderServerObjList(context, url, "{\"TemplateType\":" + templateType
                + ",\"Orderby\":" + sortType + "}", callback, TemplateS2C.class, null);
    }

    /**
     * Nothing to clear, since each request's loader lives only inside its method.
     */
    @Override
    public void clearData() {
        
    }
}
