/*
 * Gathers screen, advert-slot, device, OS and network values from BaiduAdUtils into one JSON
 * object and returns it as text, for posting when advert settings are requested.
 */
package com.evmevia.wqzbsq.utils;

import android.content.Context;

import com.evmevia.wqzbsq.module.advertisement.BaiduAdUtils;

import org.json.JSONObject;

public class AndroidInfoUtils {

    /**
     * 设备信息，作为请求广告配置时 POST 的内容
     */
    public static String getCommonInfos(Context context) throws Exception {
        // Each put can throw JSONException, which leaves the method through its throws clause.
        JSONObject json = new JSONObject();
        json.put("screen_width", BaiduAdUtils.getScreenWidth(context));
        json.put("screen_height", BaiduAdUtils.getScreenHeight(context));
        json.put("ad_width", BaiduAdUtils.getAdWidth(context));
        json.put("ad_height", BaiduAdUtils.getAdHeight(context));
        json.put("model", BaiduAdUtils.getModel(context));
        json.put("os_type", BaiduAdUtils.getOSType(context));
        json.put("os_version", BaiduAdUtils.getOSVersion(context));
        json.put("manufacturer", BaiduAdUtils.getManufacturer(context));
        json.put("android_id", BaiduAdUtils.getAndroidId(context));
        json.put("network_type", BaiduAdUtils.getNetworkType(context));
        json.put("device_type", BaiduAdUtils.getDeviceType(context));
        return json.toString();
    }
}
