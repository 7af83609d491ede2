/*
 * getInstance creates one instance on its first call and returns that same instance afterwards.
 * startPushService returns normally after writing its warning, so callers see no error.
 */
package com.evmevia.wqzbsq.module.Other;

import android.content.Context;

import com.evmevia.wqzbsq.utils.TLog;

/**
 * 消息推送的替身：推送 SDK 不在本构建中，startPushService 只记录一条日志，不连接任何服务。
 */
public class MSGPushUtil {
    private static MSGPushUtil instance;

    public static MSGPushUtil getInstance() {
        if (instance == null) {
            instance = new MSGPushUtil();
        }
        return instance;
    }

    public void startPushService(Context context, String appId, String appKey) {
        TLog.warn("push SDK is not in this build; push service for " + appId + " not started");
    }
}
