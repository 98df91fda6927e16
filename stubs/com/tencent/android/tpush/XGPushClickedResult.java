package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK, which no registry serves. The app reads nothing of it.
 */
public class XGPushClickedResult {
}
