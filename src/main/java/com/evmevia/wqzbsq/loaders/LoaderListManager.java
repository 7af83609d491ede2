/*
 * Wraps LoaderManager.loaderServerObj: it asks Gson for a List of the given class and hands the
 * parsed list to a list callback on the main thread, where LoaderManager posts its results.
 */
package com.evmevia.wqzbsq.loaders;

import android.app.Activity;

import com.evmevia.wqzbsq.GG;
import com.evmevia.wqzbsq.bean.Entity;
import com.evmevia.wqzbsq.interfaces.IServerRemoteObjCallback;
import com.evmevia.wqzbsq.interfaces.IServerRemoteObjListCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 列表数据的加载：应答是 JSON 数组，映射为 List&lt;T&gt;
 */
public class LoaderListManager<T extends Entity> {

    /**
     * req 是 JSON 字符串，或由 gson 转成 JSON 的请求对象
     */
    public void loaderServerObjList(Activity activity, String url, Object req,
            final IServerRemoteObjListCallback callback, Class<T> objectClass, Object callerTag) {
        // Strings are sent unchanged, and any other object is serialized to JSON first.
        String reqJson = req instanceof String ? (String) req : new Gson().toJson(req);
        GG.loaderMgr.loaderServerObj(url, reqJson, new IServerRemoteObjCallback() {
            @Override
            public void onSucess(Object result, Object callerTag) {
                // The List type built from objectClass makes Gson create elements of that class,
                // which is what lets this unchecked cast hold.
                callback.onSucess((List<T>) result, callerTag);
            }

            @Override
            public void onFailure(Object callerTag) {
                callback.onFailure(callerTag);
            }
        }, TypeToken.getParameterized(List.class, objectClass).getType(), callerTag);
    }
}
