/*
 * Handles pass-through push messages. When the game activity is live, it hands the message's user
 * data to JavaScript through `silencePush` on the GL thread. Otherwise it posts a system
 * notification and stores the user data with `XGPush` for later retrieval. The static `_activity`
 * stays null until `init` runs, so messages that arrive before then always take the notification
 * path. `notification` and `getBitmap` use the context captured by the constructor.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.quling.jubensha.R;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class XGMessageReceiver extends XGPushBaseReceiver {
    public static final String TAG = XGMessageReceiver.class.getSimpleName();
    public Context _context;

    /**
     * Static, so it is shared by every receiver instance. It decides between the in-game path and
     * the notification path.
     */
    public static AppActivity _activity = null;

    public static void init(AppActivity activity)
    {
        _activity = activity;
    }

    public XGMessageReceiver() {
        // Taken from `AppActivity.getContext()` rather than the callback's context; `notification`
        // and `getBitmap` depend on it.
        _context = AppActivity.getContext();
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    //
    // 透传消息
    //
    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        Log.i(TAG, "**************************" + xgPushTextMessage.toString() + "*****************");

        // Used when the content has no "type" key or is not JSON.
        int type = Constant.NORMAL;
        final String title = xgPushTextMessage.getTitle();
        // The content is both the notification text and the JSON holding type, desc, icons and
        // userData.
        final String content = xgPushTextMessage.getContent();
        // The custom content is the fallback user data; a "userData" key in the content JSON
        // replaces it.
        String userData = xgPushTextMessage.getCustomContent();
        Log.i(TAG, "+++++++++++++++++" + content + "+++++++++++++++++");

        String desc = "";
        String smallIcon = "";
        String bigIcon = "";
        try {
            final JSONObject jsonObj = new JSONObject(content);
            if (jsonObj.has("type"))
                type = jsonObj.getInt("type");
            if (jsonObj.has("desc"))
                desc = jsonObj.getString("desc");
            if (jsonObj.has("smallIcon"))
                smallIcon = jsonObj.getString("smallIcon");
            if (jsonObj.has("bigIcon"))
                bigIcon = jsonObj.getString("bigIcon");
            if (jsonObj.has("userData"))
                userData = jsonObj.getString("userData");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // `JSONObject.quote` turns the user data into an escaped JS string literal, so `a"b`
        // becomes `"a\"b"`. `String.valueOf` makes a null user data the text `null`.
        final String evals = "drama.NativeWrapper.bridge.silencePush(" + JSONObject.quote(String.valueOf(userData)) + ");";
        // An activity that is missing, finishing or destroyed cannot run script, so the message
        // becomes a notification instead.
        if (_activity == null || _activity.isFinishing() || _activity.isDestroyed()) {
            notification(type, title, content, desc, smallIcon, bigIcon);
            // Only non-empty user data is stacked for the game to read on its next start.
            if (userData != null && !userData.isEmpty()) {
                XGPush.getInstance().setUserData(userData);
            }
        }
        else  _activity.runOnGLThread(new Runnable() {  // 静默推送
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(evals);
            }
        });
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
    }

    /**
     * The work runs on a new thread because `getBitmap` makes blocking HTTP requests, which
     * Android rejects on the main thread.
     */
    public void notification(final int type, final String title, final String content, final String desc,
                             final String smallIcon, final String bigIcon) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The downloaded small icon becomes the large icon; the status-bar icon is always
                // the launcher icon.
                Bitmap bmpSmall = getBitmap(smallIcon);
                Bitmap bmpBig = null;
                // The big picture is fetched only for picture notifications, so other types skip
                // that download.
                if (type == Constant.PICTURE) {
                    bmpBig = getBitmap(bigIcon);
                }

                Intent intent = new Intent(_context, AppActivity.class);
                // Tapping the notification opens `AppActivity`.
                PendingIntent pendingIntent = PendingIntent.getActivity(_context, 0, intent, 0);

                NotificationManager manager = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(_context)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(bmpSmall)
                        .setContentIntent(pendingIntent)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL);

                // The notification id equals the type, so a new notification of the same type
                // replaces the shown one. A type matching no case shows nothing.
                switch (type) {
                    case Constant.NORMAL: { // 普通通知
                        Notification notification = builder.build();
                        manager.notify(Constant.NORMAL, notification);
                    }
                        break;
                    case Constant.WORD: { // 文字长通知
                        Notification notification = builder.setStyle(new NotificationCompat.BigTextStyle().bigText(desc)).build();
                        manager.notify(Constant.WORD, notification);
                    }
                        break;
                    case Constant.PICTURE: { // 大图通知
                        Notification notification = builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bmpBig)).build();
                        manager.notify(Constant.PICTURE, notification);
                    }
                        break;
                }
            }
        }).start();
    }

    /**
     * Falls back to the launcher icon when the URL is null, empty or malformed, or when the
     * download throws. A response that is not an image can still yield null from `decodeStream`.
     */
    public Bitmap getBitmap(String url) {

        Bitmap bmp = null;
        if (url != null && url.length() != 0) {
            URL fileUrl = null;
            try {
                fileUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return BitmapFactory.decodeResource(this._context.getResources(), R.mipmap.ic_launcher);
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                bmp = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                bmp = BitmapFactory.decodeResource(this._context.getResources(), R.mipmap.ic_launcher);
            }
        } else {
            bmp = BitmapFactory.decodeResource(this._context.getResources(), R.mipmap.ic_launcher);
        }

        return bmp;
    }

}
