package com.evmevia.wqzbsq.interfaces;

import android.content.Context;

import com.evmevia.wqzbsq.bean.Entity;

import java.io.File;

/**
 * Two overloads take the file as a path or as a File. The String parameter named File is the
 * server field key, not a file. callerTag is handed back through the callback.
 */
public interface IFileUpLoader {

    /**
     * 上传文件
     *
     * @param activity      activity
     * @param URL           上传的服务器的路径
     * @param postEntity    Entity，封装了请求参数
     * @param File          文件对应的key，服务器端用来在获取上传的文件
     * @param FilePath      要上传文件的路径
     * @param callback      回调接口
     * @param objectClass   要映射的类
     * @param callerTag     这次http调用的标识
     */
    void upLoad(Context activity, String URL, Entity postEntity, String File,
                String FilePath, IServerRemoteObjCallback callback, Class objectClass,
                Object callerTag);

    /**
     * 上传文件
     *
     * @param activity      activity
     * @param URL           上传的服务器的路径
     * @param postEntity    Entity，封装了请求参数
     * @param File          文件对应的key，服务器端用来在获取上传的文件
     * @param file          要上传的文件
     * @param callback      回调接口
     * @param objectClass   要映射的类
     * @param callerTag     这次http调用的标识
     */
    void upLoad(Context activity, String URL, Entity postEntity, String File,
                File file, IServerRemoteObjCallback callback, Class objectClass,
                Object callerTag);
}
