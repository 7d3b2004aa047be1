/*
 * Shared parameter holder for a forward request, generic over what is sent (Input) and what the
 * callback returns (Output). The constructor strips nulls from collection inputs. checkValid()
 * requires a non-null activity and conversation and a non-null, non-empty input. Subclasses decide
 * through isAllNormal() whether the controllers' single-call path applies. An optional string
 * extension map is created lazily on the first put.
 */
package com.alibaba.android.dingtalkim.imtools.forward.params;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息转发参数
 *
 */
public abstract class ForwardParams<Input, Output> {
    public Activity activity;
    public Conversation conversation;
    public Input messages;
    public Callback<Output> callback;
    /**
     * Null until the first putExtension call.
     */
    private ConcurrentHashMap<String, String> extensions;

    /**
     * 转发的消息同一个会话的
     *
     * @param activity
     * @param conversation
     * @param messages
     */
    public ForwardParams(Activity activity, Conversation conversation, Input messages) {
        this.activity = activity;
        this.conversation = conversation;
        // Nulls are removed from the caller's collection itself, not a copy, so the caller sees
        // the change.
        if (messages instanceof Collection) {
            ((Collection) messages).removeAll(Collections.singleton(null));
        }
        this.messages = messages;
    }

    public boolean checkValid() {
        if (activity == null) {
            return false;
        }
        if (conversation == null) {
            return false;
        }
        if (messages == null) {
            return false;
        }
        // An empty collection is invalid; a non-collection input such as one Message only needs to
        // be non-null.
        if (messages instanceof Collection && ((Collection) messages).isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 转发的消息的扩展信息，一般不用开发者关心
     *
     * @param key
     * @return
     */
    public String getExtension(String key) {
        // Returns null before any extension is stored.
        return extensions == null ? null : extensions.get(key);
    }

    /**
     * 存入扩展信息，内部需要，一般不用开发者关心
     *
     * @param key
     * @param value
     */
    public void putExtension(String key, String value) {
        if (extensions == null) {
            // The map is created even when the pair is then rejected.
            extensions = new ConcurrentHashMap<>();
        }
        // Null or empty keys and values are ignored, since ConcurrentHashMap rejects null keys and
        // values.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            extensions.put(key, value);
        }
    }

    /**
     * 设置回调
     *
     * @param callback
     */
    public void setCallback(Callback<Output> callback) {
        this.callback = callback;
    }

    /**
     * 如果参数所有消息是普通消息则为true
     *
     * @return
     */
    public abstract boolean isAllNormal();

    @Override
    public String toString() {
        // The callback is printed through its own toString; extensions are not included.
        DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        stringBuilder.append("activity=").append(activity).append(", ")
            .append("conversation=").append(conversation).append(", ")
            .append("messages=").append(messages).append(", ")
            .append("callback=").append(callback);
        return stringBuilder.toString();
    }
}
