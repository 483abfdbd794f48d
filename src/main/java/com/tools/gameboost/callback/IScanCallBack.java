/*
 * Two callbacks: onCancel with no data, and onFinish carrying one boolean flag.
 */
package com.tools.gameboost.callback;

public interface IScanCallBack {
    void onCancel();
    void onFinish(boolean isBoosted);
}
