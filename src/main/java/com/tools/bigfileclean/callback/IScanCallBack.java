package com.tools.bigfileclean.callback;

import com.tools.bigfileclean.bean.Group;

import java.io.File;
import java.util.List;

/**
 * Receives scan events: start, each visited file, the grouped result, or cancellation.
 */
public interface IScanCallBack {

    void onBegin();

    void onProgress(File file);

    void onFinish(List<Group> result);

    void onCancel();
}
