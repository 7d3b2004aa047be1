/*
 * Turns a conversation's float windows into a map keyed by window type, leaving out live-stream
 * windows, and reports the map to a listener. updateFloatWindow rebuilds the stored map on each
 * call. getFloatWindow runs that update and passes the listener a copy when the result is
 * non-empty. getFloatWindows returns the stored map itself, which stays null until the first
 * update with a non-null conversation.
 */
package com.alibaba.android.dingtalkim.onebox;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;
import com.alibaba.android.dingtalkim.onebox.floatwindow.FloatWindowManager;
import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浮窗内容加载实现类
 */
public class BoxPresenterImpl implements IBoxPresenter {

    private Activity activity;
    private LoadMoreDataType dataType;
    private Map<Integer, FloatWindowObject> floatWindows;
    private PresenterListener listener;
    
    BoxPresenterImpl(Activity activity, PresenterListener listener, LoadMoreDataType dataType) {
        this.activity = activity;
        this.listener = listener;
        this.dataType = dataType;
    }

    @Override
    public boolean getFloatWindow(Conversation conversation) {
        // With no listener the call returns false and does not update the stored map.
        if(listener == null) {
            return false;
        }
        
        updateFloatWindow(conversation);
        if (floatWindows != null && !floatWindows.isEmpty()) {
            // The listener receives a copy, so changes it makes do not reach the stored map.
            listener.onFloatWindowSuccess(new HashMap<Integer, FloatWindowObject>(floatWindows));
            return true;
        }
        return false;
    }
    
    @Override
    public Map<Integer, FloatWindowObject> getFloatWindows() {
        return floatWindows;
    }

    @Override
    public void updateFloatWindow(Conversation conversation) {
        // A null conversation keeps the previous map unchanged.
        if(conversation == null) {
            return;
        }

        List<FloatWindowObject> floatWindowList = FloatWindowManager.getFloatWindowList(conversation);
        String cid = conversation.conversationId();
        Map<Integer, FloatWindowObject> tmpWindowMap = new HashMap<Integer, FloatWindowObject>();
        UserEngine.getInstance().getCurrentUid();

        if(floatWindowList != null && !floatWindowList.isEmpty()) {
            for(FloatWindowObject window : floatWindowList) {
                if(window == null) {
                    continue;
                }
                if(window.type == FloatWindowObject.FloatWindowType.LIVING.type) {
                    //跳过直播窗
                    continue;
                }
                // Each kept window object is tagged with the conversation id before being stored.
                window.cid = cid;
                // Windows sharing a type overwrite each other, so the last one in the list wins.
                tmpWindowMap.put(window.type, window);
            }
        }
        
        // The new map replaces the old one only when the loop ends, so a new map is built on every
        // call.
        floatWindows = tmpWindowMap;
    }
}
