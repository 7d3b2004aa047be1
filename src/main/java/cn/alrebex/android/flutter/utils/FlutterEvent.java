/*
 * Passes named events between native code and Flutter through FlutterBoost. receiveMessage
 * registers a listener under a key and keeps the returned remover in a shared static map.
 * removeMessageEvent later takes that remover out by the same key and detaches the listener.
 * sendMessage posts a map to Flutter under a type.
 */
package cn.alrebex.android.flutter.utils;

import android.text.TextUtils;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.ListenerRemover;

import java.util.HashMap;
import java.util.Map;

/**
 * Flutter Notification
 */
public class FlutterEvent {
    /**
     * Created on the first registration that returns a remover. It holds one remover per key, so
     * registering the same key again keeps only the newest remover.
     */
    private static Map<String, ListenerRemover> listenerRemovers;

    /**
     * 接收 Flutter 发来的消息
     */
    public static void receiveMessage(String key, TocEventListener tocEventListener) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ListenerRemover remover = FlutterBoost.instance().addEventListener(key, tocEventListener);
        // Only a non-null remover is stored, so a key whose registration returned null cannot be
        // removed later.
        if (remover != null) {
            if (listenerRemovers == null) {
                listenerRemovers = new HashMap<>();
            }
            listenerRemovers.put(key, remover);
        }
    }

    public static void removeMessageEvent(String key) {
        if (!TextUtils.isEmpty(key) && listenerRemovers != null && listenerRemovers.containsKey(key)) {
            ListenerRemover remover = listenerRemovers.remove(key);
            if (remover != null) {
                remover.remove();
            }
        }
    }


    /**
     * 发消息给Flutter
     */
    public static void sendMessage(String type, Map data) {
        if (!TextUtils.isEmpty(type)) {
            // Null data becomes an empty map, so FlutterBoost is always handed a map; an empty
            // type sends nothing.
            Map map = data == null ? new HashMap(1) : data;
            FlutterBoost.instance().sendEventToFlutter(type, map);
        }
    }
}
