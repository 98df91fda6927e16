package org.cocos2dx.javascript;

/**
 * Notification ids, one per notification type.
 */
public class Constant {
    public static final int NORMAL = 1;
    public static final int WORD = 2;
    public static final int PICTURE = 3;
}
