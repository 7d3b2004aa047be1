/*
 * Shares one JavaCanvasThreadWrap per session id among several contexts, counting users by context
 * id. attachCanvasThread creates and starts the session's thread on first use and adds the context
 * id. detachCanvasThread removes the context id and, once none remain, drops the session and quits
 * its thread. All map and token changes happen under lock.
 */
package com.alipay.antgraphic.thread;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理Canvas相关的线程
 */
public class JavaCanvasThreadWrapManager {

    private static JavaCanvasThreadWrapManager instance;
    private Map<String, CanvasThreadRecord> canvasThreadMap;
    private final Object lock = new Object();

    private JavaCanvasThreadWrapManager(){
        canvasThreadMap = new HashMap<>();
    }

    public static synchronized JavaCanvasThreadWrapManager getInstance(){
        if(instance==null){
            instance = new JavaCanvasThreadWrapManager();
        }
        return instance;
    }

    public JavaCanvasThreadWrap attachCanvasThread(String sessionId, String contextId){
        return attachCanvasThread(sessionId,contextId,null);
    }

    public JavaCanvasThreadWrap attachCanvasThread(String sessionId, String contextId, @Nullable String name){
        // No thread is created for an empty session id; the caller gets null.
        if(TextUtils.isEmpty(sessionId)){
            return null;
        }
        synchronized (lock) {
            JavaCanvasThreadWrap canvasThread = null;
            CanvasThreadRecord record = canvasThreadMap.get(sessionId);
            if (record == null) {
                // The name matters only when the session's thread is created; later attaches
                // return the existing thread whatever name they pass.
                if(TextUtils.isEmpty(name))
                    canvasThread = new JavaCanvasThreadWrap();
                else
                    canvasThread = new JavaCanvasThreadWrap(name);
                canvasThread.setSessionId(sessionId);
                record = new CanvasThreadRecord();
                record.canvasThread = canvasThread;
                record.tokens = new ArrayList<>();
                canvasThreadMap.put(sessionId, record);
                canvasThread.start();
            } else{
                canvasThread = record.canvasThread;
            }
            // Tokens act as a set: attaching the same context twice adds it once, so one detach
            // releases it.
            if(!record.tokens.contains(contextId))
                record.tokens.add(contextId);
            return canvasThread;
        }
    }

    public void detachCanvasThread(String sessionId, String contextId){
        if(TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(contextId)){
            return;
        }
        synchronized (lock) {
            CanvasThreadRecord record = canvasThreadMap.get(sessionId);
            if (record == null)
                return;
            List<String> tokens = record.tokens;
            List<String> needRemoves = new ArrayList<>();
            // Removes every token equal to contextId, e.g. tokens [a, b] with contextId a leave
            // [b], so the thread keeps running.
            for(String id:tokens){
                if(TextUtils.equals(id,contextId)){
                    needRemoves.add(id);
                }
            }
            tokens.removeAll(needRemoves);
            // When the last token goes, the session leaves the map before quit is queued, so a
            // later attach with the same session id creates a new thread.
            if (tokens.size() <= 0) {
                canvasThreadMap.remove(sessionId);
                record.canvasThread.quit();
                record.canvasThread = null;
            }
        }
    }

    public void dispose(){
        synchronized (lock) {
            // Quits every session's thread after its queued tasks, then clears the map.
            for (CanvasThreadRecord record : canvasThreadMap.values()) {
                if (record.canvasThread != null) {
                    record.canvasThread.quit();
                    record.canvasThread = null;
                }
            }
            canvasThreadMap.clear();
        }
    }

    static class CanvasThreadRecord{
        //当前的所有使用者，比如有多个Canvas
        List<String> tokens;
        JavaCanvasThreadWrap canvasThread;
    }
}
