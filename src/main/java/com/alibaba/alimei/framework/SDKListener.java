/*
 * An async callback that receives either a typed result or an AlimeiSdkException.
 */
package com.alibaba.alimei.framework;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;

public interface SDKListener<T> {

    void onSuccess(T result);

    void onException(AlimeiSdkException exception);

    /**
     * Inside this interface the name Void means this nested class, not java.lang.Void. Its
     * instance() method always hands back one shared object.
     */
    public static final class Void {
        static volatile Void singleton = new Void();

        private Void() {
        }

        public static Void instance() {
            return singleton;
        }
    }
}
