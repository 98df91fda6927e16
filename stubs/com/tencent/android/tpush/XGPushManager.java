package com.tencent.android.tpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * Stand-in for the XG push SDK, which no registry serves; the push cloud service is not rebuilt.
 * Registration succeeds while the device is online, with a token kept for this install.
 */
public class XGPushManager {
    public static void setTag(Context context, String tagName) {
        XGPushConfig.put(context, "tag", tagName);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            callback.onFail("", -1, "no network");
            return;
        }
        String token = XGPushConfig.getToken(context);
        if (token == null) {
            token = UUID.randomUUID().toString();
            XGPushConfig.put(context, "token", token);
        }
        callback.onSuccess(token, 0);
    }
}
