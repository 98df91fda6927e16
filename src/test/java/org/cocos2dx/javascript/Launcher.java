package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The Android host's part, under Robolectric: starts AppActivity, then reads standard input a line
 * at a time. "close" finishes and destroys the game activity; any other line arrives as a
 * pass-through push with that line as its content. Prints what the app logs and, after each push,
 * the notifications the system holds.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    /**
     * Sends a push as the push service does, then waits for the notification thread it may start.
     */
    static void push(String title, String content, String customContent) throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .setPackage(context.getPackageName()).putExtra("title", title)
                .putExtra("content", content).putExtra("custom_content", customContent));
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(10000);
            }
        }
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.equals("close")) {
                game.get().finish();
                game.pause().stop().destroy();
                continue;
            }
            push("jubensha", line, "");
            for (int id : new int[] {Constant.NORMAL, Constant.WORD, Constant.PICTURE}) {
                Notification notification = shadowOf(manager).getNotification(id);
                if (notification != null) {
                    Bundle extras = notification.extras;
                    System.out.println("notification " + id + ": " + extras.get(Notification.EXTRA_TITLE)
                            + " | " + extras.get(Notification.EXTRA_TEXT)
                            + " | big text: " + extras.get(Notification.EXTRA_BIG_TEXT)
                            + " | large icon: " + (notification.getLargeIcon() != null)
                            + " | picture: " + (extras.get(Notification.EXTRA_PICTURE) != null));
                }
            }
        }
    }
}
