package com.alibaba.android.dingtalkbase.interfaces;

import com.alibaba.wukong.Callback;

import java.io.Serializable;

/**
 * Work a screen runs on behalf of its caller (passed in the intent, hence Serializable), with the
 * result delivered to the callback.
 */
public interface ActivityTask<T> extends Serializable {
    void run(Callback<T> callback);
}
