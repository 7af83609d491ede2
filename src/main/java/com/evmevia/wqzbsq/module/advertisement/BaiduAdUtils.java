/*
 * Static helpers that report device, screen and network facts, each as a String. Each method reads
 * a system service, Settings or a Build field at call time. The class keeps no state beyond its
 * constants, so calls can come in any order.
 */
package com.evmevia.wqzbsq.module.advertisement;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import org.apache.commons.lang3.StringUtils;

public class BaiduAdUtils {
    private static final String TAG =  BaiduAdUtils.class.getName();
    /**
     * Codes that getNetworkType returns as strings; -1 means no connected network was found.
     */
    public static final int NETWORK_WIFI = 2;
    public static final int NETWORK_4G = 6;
    public static final int NETWORK_3G = 5;
    public static final int NETWORK_2G = 4;
    public static final int NETWORK_UNKNOWN = -1;
    public static final int NETWORK_OTHER = 7;

    /**
     * The ad width is the full screen width in pixels; getAdHeight returns 15% of that width,
     * truncated, for example 1080 gives "162".
     */
    public static String getAdWidth(Context context){
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return (dm.widthPixels + "");
    }
    public static String getAdHeight(Context context){
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return ((int)(0.15f*dm.widthPixels)+"");

    }

    public static String getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return (dm.widthPixels + "");
    }

    public static String getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return (dm.heightPixels + "");
    }
    public static String getModel(Context context) {
        return android.os.Build.MODEL;
    }
    public static String getOSType(Context context){
        // Always returns "1", whatever the context.
        return ("1");
    }
    public static String getOSVersion(Context context){
        return Build.VERSION.RELEASE;
    }
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    public static String getManufacturer(Context context) {
        return android.os.Build.MANUFACTURER;
    }

    // 无SIM运营商时，由设备号末三位推算一个运营商代码
    public static String getSimOperator(Context context){
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String sim_operator = telephonyManager.getSimOperator();

        // Without a SIM operator, the code takes the last three characters of the IMEI, or of the
        // Android ID when the IMEI is empty, and reads them as hex. It takes that value mod 8,
        // maps 4 to 3 and appends the result to "4600". For example, "1a7" is 423, and 423 % 8 =
        // 7, giving "46007". The suffix "abc" is 2748, and 2748 % 8 = 4, which becomes 3, giving
        // "46003". An ID shorter than three characters, or one ending in non-hex characters,
        // throws instead.
        if(StringUtils.isEmpty(sim_operator)){
            String imei = telephonyManager.getDeviceId();
            if(StringUtils.isEmpty(imei)){
                imei = BaiduAdUtils.getAndroidId(context);
            }
            int post = imei.length() - 3;
            int post2 = Integer.valueOf(imei.substring(post, post + 3), 16);
            int sim_type = post2 % 8;
            if(sim_type == 4) sim_type = 3;
            sim_operator = "4600" + sim_type;
        }

        return sim_operator;
    }
    /**
     * Returns "" rather than null or empty when the device gives no IMEI.
     */
    public static String getIMEI(Context context){
        TelephonyManager telephonyManager =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();

        if(StringUtils.isEmpty(imei)){
            imei = "";
        }
        return imei;
    }
    public static String getDeviceType(Context context){
        // A screen size class of large or above counts as a pad and returns "2"; anything smaller
        // returns "1".
        boolean isPad = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        return isPad ? 2+"" : 1+"";
    }
    public static String getNetworkType(Context context) {
        int network_type_code = NETWORK_UNKNOWN;
        ConnectivityManager
                manager = (ConnectivityManager)context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = manager.getActiveNetworkInfo();

        // With no active network, or one that is not connected, the result stays at -1.
        if (network_info != null && network_info.isConnected()) {
            if (network_info.getType() == ConnectivityManager.TYPE_WIFI) {
                network_type_code = NETWORK_WIFI;
            }
            else if (network_info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String sub_type_name = network_info.getSubtypeName();
                Log.e(TAG, "Network getSubtypeName : " + sub_type_name);

                int network_type = network_info.getSubtype();
                switch (network_type) {
                    // 4g
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        network_type_code = NETWORK_4G;
                        break;

                    // 3g
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        network_type_code = NETWORK_3G;
                        break;

                    //2g
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        network_type_code = NETWORK_2G;
                        break;

                    default:
                        // Subtypes not listed above are matched by name, so a TD-SCDMA, WCDMA or
                        // CDMA2000 name still reports 3G and any other name reports 7.
                        if (sub_type_name.equalsIgnoreCase("TD-SCDMA")
                                || sub_type_name.equalsIgnoreCase("WCDMA")
                                || sub_type_name.equalsIgnoreCase("CDMA2000")) {
                            network_type_code = NETWORK_3G;
                        } else {
                            network_type_code = NETWORK_OTHER;
                        }
                        break;
                }
                Log.e(TAG, "Network getSubtype : " + Integer.valueOf(network_type).toString());
            }
        }

        Log.e(TAG, "Network Type : " + network_type_code);
        // Returned as text; for example, an LTE mobile connection gives "6" and Wi-Fi gives "2".
        return network_type_code + "";
    }



}
