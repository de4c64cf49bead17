/*
 * Holds the keys under which the match notification list and login details are stored in shared
 * preferences.
 */
package com.misaro.zhibo.common;

public class SharedPreferencesKey {
    public static final String Match_Notification = "match_notifi";
    public static final String Login_Misaro_id = "login_azhiboid";
    public static final String Login_Server = "login_server";
    public static final String Login_Username = "login_username";
    public static final String Login_Connect_id = "login_connectid";
    public static final String Login_Avartar = "login_avartar";
}
