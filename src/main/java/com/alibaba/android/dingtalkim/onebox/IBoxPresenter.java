/*
 * Contract for building a conversation's float windows as a map keyed by type, reading that map,
 * and reporting it.
 */
package com.alibaba.android.dingtalkim.onebox;

import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;
import com.alibaba.wukong.im.Conversation;

import java.util.Map;

/**
 * 浮窗加载项接口
 */
public interface IBoxPresenter {
    boolean getFloatWindow(Conversation conversation);
    Map<Integer, FloatWindowObject> getFloatWindows();
    void updateFloatWindow(Conversation conversation);
}
