package com.evmevia.wqzbsq.interfaces;

import android.app.Activity;

import com.evmevia.wqzbsq.bean.Entity;

/**
 * objectClass must be the class of T so each JSON item can be mapped into the list.
 */
public interface IServerListLoader<T extends Entity>  {
    /**
     *
     @param activity
     @param url
     @param callback
     @param objectClass json字符串中对象 对应的类对象
     @param callerTag
     */
    void load(Activity activity, String url, String req,IServerRemoteObjListCallback<T> callback,
                    Class<T> objectClass, Object callerTag);
    /**
     * Overload without an Activity; prefer the one above.
     */
    @Deprecated
    void load(String url, String req,IServerRemoteObjListCallback<T> callback,
                    Class<T> objectClass, Object callerTag);
}
