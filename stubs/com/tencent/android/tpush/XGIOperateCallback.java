package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK, which no registry serves: the outcome of a registration.
 */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
