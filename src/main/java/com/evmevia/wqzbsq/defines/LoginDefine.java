/*
 * String keys, broadcast action names and integer codes for login, session and user handling. The
 * user type codes are 0, 1, 99 and 100, so they are not contiguous.
 */
package com.evmevia.wqzbsq.defines;

public class LoginDefine {

    /**
     * Phone, Password and SSID are plain keys whose values equal their names.
     */
    public static final String Phone = "Phone";

    public static final String Password = "Password";

    public static final String SSID = "SSID";

    public static final String Register_Phone_Update = "Login_Define_Register_Phone_Update";

    public static final String My_Wallet_Update = "My_Wallet_Update";

    /**
     * Session失效
     */
    public static final String Session_Error = "Login_Define_Session_Error";

    /**
     * Session失效结果集
     */
    public static final String Session_Error_Text = "{\"Msg\":\"Session Error\",\"Status\":\"0\"}";

    /**
     * 登录Action
     */
    public final static String INTENT_ACTION_LOGIN = "com.evmevia.app.ditui.login";

    /**
     * 登出Action
     */
    public final static String INTENT_ACTION_LOGOUT = "com.evmevia.app.ditui.logout";

    /**
     * 超级管理员类型
     */
    public static final int User_Type_Super_Admin = 100;

    /**
     * 管理员
     */
    public static final int User_Type_Admin = 0;

    /**
     * 设计师
     */
    public static final int User_Type_Caption = 1;

    /***
     * 用户
     */
    public static final int User_Type_Person = 99;


    /**
     * User status codes: 1 is normal and 9 is disabled. No other values are defined here.
     */
    public static final int User_Status_Normal = 1;

    public static final int User_Status_Disabled = 9;

}
