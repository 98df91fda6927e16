/*
 * Drives AppActivity under Robolectric and checks what it does through three outputs: the "tpush"
 * shared preferences that XGPushConfig and XGPushManager write, the scripts that
 * Cocos2dxJavascriptJavaBridge.evalString logs under the tag "evalString", and the shadow
 * notification manager. Pushes are sent with Launcher.push, which also waits for any thread the
 * push starts, so assertions can follow it directly.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file XGPushConfig uses, so the token, tag and vendor keys can be read
     * back here.
     */
    private final SharedPreferences xg = app.getSharedPreferences("tpush", Context.MODE_PRIVATE);

    /**
     * Returns every script passed to evalString, in log order, since each one is logged under that
     * tag.
     */
    private static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("evalString")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    @Test
    public void startRegistersForPushAndHandsTheTokenToJavaScript() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // XGPushManager stores the token before calling onSuccess, so the preferences already hold
        // the token the script should carry.
        assertEquals(Arrays.asList("drama.NativeWrapper.onGetXGToken(true, \"" + xg.getString("token", null) + "\");"),
                scripts());
        assertEquals("XGPush", xg.getString("tag", null));
    }

    @Test
    public void startWithoutNetworkTellsJavaScriptThatRegistrationFailed() {
        // With no active network, registerPush calls onFail, and the script gets false and an
        // empty token.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(Arrays.asList("drama.NativeWrapper.onGetXGToken(false, \"\");"), scripts());
    }

    @Test
    public void channelPicksTheVendorPush() throws Exception {
        // Changing this bundle changes what getChannelName reads, so each start in the loop sees
        // the CHANNEL just put.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String[][] cases = {{"xiaomi", "miAppId miAppKey otherPush"}, {"huawei", "otherPush"},
                {"meizu", "mzAppId mzAppKey otherPush"}, {"official", ""}};
        for (String[] channel : cases) {
            // Clearing first keeps one channel's keys out of the next case and forces a new token.
            xg.edit().clear().commit();
            metaData.putString("CHANNEL", channel[0]);
            Robolectric.buildActivity(AppActivity.class).setup();
            // The expected key set is built from the case's string, for example "official" gives "
            // tag token" trimmed to {tag, token}, while "xiaomi" adds miAppId, miAppKey and
            // otherPush.
            assertEquals(channel[0], new HashSet<>(Arrays.asList((channel[1] + " tag token").trim().split(" "))),
                    xg.getAll().keySet());
        }
    }

    @Test
    public void pushWhileTheGameRunsGoesToJavaScriptOnly() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        while (!XGPush.getUserData().isEmpty());
        // The loop above reads user data until it is empty, dropping anything earlier tests left;
        // clearing the log drops the registration script.
        ShadowLog.clear();
        Launcher.push("t", "{\"type\":2,\"userData\":\"room 7\"}", "custom");
        // Content that is not JSON makes the test expect custom_content to be passed on instead of
        // userData.
        Launcher.push("t", "not json", "custom");
        assertEquals(Arrays.asList("drama.NativeWrapper.bridge.silencePush(\"room 7\");",
                "drama.NativeWrapper.bridge.silencePush(\"custom\");"), scripts());
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertEquals("", XGPush.getUserData());
    }

    @Test
    public void pushWhileTheGameIsNotRunningShowsANotificationAndQueuesUserData() throws Exception {
        // The path is relative, so the test must run from the module root.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png"));
        List<String> fetched = new CopyOnWriteArrayList<>();
        // Port 0 takes any free port; every path answers with the same PNG and is recorded.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            fetched.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        while (!XGPush.getUserData().isEmpty());
        // Clearing this reference makes the next two pushes arrive as if the game were not
        // running.
        XGMessageReceiver._activity = null;
        Launcher.push("word", "{\"type\":2,\"desc\":\"long\",\"smallIcon\":\"" + url + "/small\",\"userData\":\"a\"}", "");
        // "bad" is not a URL, and the fetched list below expects only /small and /big, so it must
        // never reach the server.
        Launcher.push("picture", "{\"type\":3,\"smallIcon\":\"bad\",\"bigIcon\":\"" + url + "/big\",\"userData\":\"\"}", "b");
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        game.get().finish();
        game.pause().stop().destroy();
        Launcher.push("plain", "not json", "c");
        Launcher.push("other", "{\"type\":4}", "d");
        // Stopping here is safe because push has already joined the threads that fetch the icons.
        server.stop(0);

        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // NORMAL still has the title "plain" afterwards, so the type 4 push must not have replaced
        // it or added a notification.
        assertEquals(3, notifications.size());
        Notification plain = notifications.getNotification(Constant.NORMAL);
        assertEquals("plain", plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("not json", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((plain.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(AppActivity.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("long", notifications.getNotification(Constant.WORD).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Notification picture = notifications.getNotification(Constant.PICTURE);
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE));
        assertNotNull(picture.getLargeIcon());
        assertEquals(Arrays.asList("/small", "/big"), fetched);
        // The expected order is d, c, a, then empty; "b" is not expected at all.
        assertEquals(Arrays.asList("d", "c", "a", ""),
                Arrays.asList(XGPush.getUserData(), XGPush.getUserData(), XGPush.getUserData(), XGPush.getUserData()));
    }
}
