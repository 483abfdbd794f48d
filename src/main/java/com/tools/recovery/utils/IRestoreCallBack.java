/*
 * Callbacks a restore run reports through: start, running count, cancellation and final result.
 */
package com.tools.recovery.utils;

public interface IRestoreCallBack {
      void onProgress(int progress);

      void onBegin();

      void onFinish(boolean result);

      void onCancel();
}
