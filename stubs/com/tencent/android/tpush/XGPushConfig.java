package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the XG push SDK, which no registry serves. What the app sets is kept in its shared
 * preferences "tpush".
 */
public class XGPushConfig {
    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
    }

    static void put(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void setMiPushAppId(Context context, String appId) {
        put(context, "miAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        put(context, "miAppKey", appKey);
    }

    public static void setMzPushAppId(Context context, String appId) {
        put(context, "mzAppId", appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        put(context, "mzAppKey", appKey);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        preferences(context).edit().putBoolean("otherPush", enable).apply();
    }

    /**
     * The token given at registration, or null before it.
     */
    public static String getToken(Context context) {
        return preferences(context).getString("token", null);
    }
}
