/*
 * Lazily builds one Gson with HTML escaping off and hands the same instance to every caller.
 */
package com.alibaba.alimei.restfulapi.support;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The shared Gson of the mail SDK.
 */
public final class GsonTools {

    private static volatile Gson sGson;

    private GsonTools() {
    }

    public static Gson getGsonInstance() {
        if (sGson == null) {
            synchronized (GsonTools.class) {
                // The second check under the lock stops two threads that both saw null from
                // building separate instances; volatile makes the finished instance visible to
                // other threads.
                if (sGson == null) {
                    sGson = new GsonBuilder().disableHtmlEscaping().create();
                }
            }
        }
        return sGson;
    }
}
