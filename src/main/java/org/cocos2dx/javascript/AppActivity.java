package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It registers this device for push when it starts.
 */
public class AppActivity extends Cocos2dxActivity {
    private static Context _context = null;

    /**
     * The application named in the manifest. It keeps the context before any activity or receiver
     * is made, since a push can start the process without the game.
     */
    public static class App extends Application {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            _context = this;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XGPush.getInstance().init(this);
        XGMessageReceiver.init(this);
        XGPush.registerPush();
    }

    public static Context getContext() {
        return _context;
    }

    /**
     * The manifest's meta-data "CHANNEL", or "" when there is none.
     */
    public static String getChannelName() {
        try {
            Bundle metaData = _context.getPackageManager()
                    .getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? "" : metaData.getString("CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
