/*
 * String markers for the two network states, plus an integer code for no connection.
 */
package com.evmevia.wqzbsq.defines;

public class NetworkDefine {

    public static final String No_NETWORK = "No_NETWORK";
    public static final String Connected_Network = "Connected_Network";
    public static final int NO_NETWORK_CODE = 10001;//手机无网络连接

}
