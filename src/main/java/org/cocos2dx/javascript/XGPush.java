/*
 * Wraps the push service setup. It enables the vendor channel matching the app's channel name,
 * sets a tag, registers the device and reports the token or failure to JavaScript via
 * `onGetXGToken`. It also keeps a last-in-first-out stack of user data from notifications shown
 * while the game was not running. `init` must run before `registerPush`, because every service
 * call uses the static `_activity` as its context.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.Stack;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class XGPush {
    private static final String XM_APPID = "YOUR_XIAOMI_APP_ID";
    private static final String XM_APPKEY = "YOUR_XIAOMI_APP_KEY";
    private static final String MZ_APPID = "YOUR_MEIZU_APP_ID";
    private static final String MZ_APPKEY = "YOUR_MEIZU_APP_KEY";

    public static final String TAG = XGPush.class.getSimpleName();

    /**
     * Created lazily on the first `getInstance` call.
     */
    private static XGPush _instance = null;
    private static AppActivity _activity = null;
    /**
     * Static and shared by all callers; the last user data pushed is the first returned.
     */
    private static Stack<String> _userDataStack = new Stack<>();

    public static XGPush getInstance() {
        if (_instance == null)
        {
            _instance = new XGPush();
        }
        return _instance;
    }

    XGPush() {

    }

    /**
     * An instance method that sets a static field, so every caller sees the activity it stores.
     */
    public void init(AppActivity activity) {
        _activity = activity;
    }


    // 注册推送服务
    public static void registerPush() {

        // "xiaomi" and "meizu" also set their app id and key. "huawei" only enables the vendor
        // channel, and any other name leaves vendor push off.
        switch (AppActivity.getChannelName()) {
            case "xiaomi":
                XGPushConfig.setMiPushAppId(_activity, XM_APPID);
                XGPushConfig.setMiPushAppKey(_activity, XM_APPKEY);
                XGPushConfig.enableOtherPush(_activity, true);
                break;
            case "huawei":
                XGPushConfig.enableOtherPush(_activity, true);
                break;
            case "meizu":
                XGPushConfig.setMzPushAppId(_activity, MZ_APPID);
                XGPushConfig.setMzPushAppKey(_activity, MZ_APPKEY);
                XGPushConfig.enableOtherPush(_activity, true);
                break;
        }

        // The tag is the class's simple name, `XGPush`.
        XGPushManager.setTag(_activity, TAG);
        // Registration follows the channel setup, so the vendor settings are in place when it
        // starts.
        _registerPush();
    }

    // 注册推送并回传 token
    public static void _registerPush() {
        XGPushManager.registerPush(_activity, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.i(TAG, "_________________register push sucess. token: _________________" + data + " flag" + flag);
                // `true` marks success, and the token's string form is the second argument.
                final String evals =  "drama.NativeWrapper.onGetXGToken(true, \"" + data.toString() + "\");";
                _activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(evals);
                    }
                });       // 回调JavaScript
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.i(XGPush.TAG, "register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg);
                final String evals =  "drama.NativeWrapper.onGetXGToken(false, \"" + data.toString() + "\");";
                // Failure is also reported on the GL thread, with `false` and the data's string
                // form.
                _activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(evals);
                    }
                });
            }
        });
        XGPushConfig.getToken(_activity);
    }

    public static void setUserData(String userData)
    {
        // Each call adds an entry, and duplicates are kept.
        _userDataStack.push(userData);
    }

    public static String getUserData()
    {
       // With pushes of "a" then "b", calls return "b", then "a", then "" once the stack is empty.
       return _userDataStack.empty() ? "" : _userDataStack.pop();
    }
}
