package com.calteno.open.so.dynamic.sdk.api;

import androidx.annotation.UiThread;

import com.calteno.open.so.dynamic.sdk.model.TOCSoStateInfo;

/**
 * 描述：so 状态变化的回调
 */
public interface ITOCSoListener {


    /**
     * so 状态变化时回调
     */
    @UiThread
    void onStateChange(TOCSoStateInfo tocSoStateInfo, int code, String msg);

}
