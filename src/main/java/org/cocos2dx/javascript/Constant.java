package org.cocos2dx.javascript;

/**
 * Notification types, each also the id that its notifications are posted under.
 */
public class Constant {
    public static final int NORMAL = 1;
    public static final int WORD = 2;
    public static final int PICTURE = 3;
}
