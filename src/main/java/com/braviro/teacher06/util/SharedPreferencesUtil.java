/*
 * Stores and reads strings in one preference file, "Teacher06", opened with MODE_MULTI_PROCESS.
 * The KEY constants name the entries, and the login state comes from whether a token is stored.
 */
package com.braviro.teacher06.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    public final static String SEARCHE_KEY = "search_key";
    public final static String KEY_FIRST = "key_first";
    public final static String KEY_LOGINID = "login_id";
    public final static String KEY_DOWNLOAD = "down";
    public final static String KEY_FLOW = "flow_data";
    public final static String KEY_CLEAR_SMOOTH = "clear_smooth";
    public final static String TOKEN = "token";
    public final static String KEY_NEWS = "news";

    public static void setString(Context context, String key, String msg) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                "Teacher06", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(key, msg);
        // commit writes synchronously; its success flag is ignored.
        editor.commit();
    }

    public static String getString(Context context, String key,String defaultValue) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                "Teacher06", Context.MODE_MULTI_PROCESS);
        return mySharedPreferences.getString(key, defaultValue);
    }

    public static boolean isLogin(Context context) {
        // A missing token falls back to "", and FunctionUtil.isEmpty then decides; any stored
        // value it accepts counts as logged in.
        return !FunctionUtil.isEmpty(getString(context, TOKEN,""));
    }
}
