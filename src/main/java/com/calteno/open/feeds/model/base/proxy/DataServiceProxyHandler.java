/*
 * Turns each interface call on a proxy into a task posted to ThreadManager with code 1, and that
 * task calls the same method on the target. The first DataCallback argument is replaced by a
 * wrapper that posts its result with code 2, so callers get their data through the callback rather
 * than from a return value.
 */
package com.calteno.open.feeds.model.base.proxy;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DataServiceProxyHandler implements InvocationHandler {

    private Object target;

    DataServiceProxyHandler(Object target) {
        this.target = target;
    }

    /**
     * Replaces only the first DataCallback it finds, in place inside the args array later passed
     * to method.invoke; any later callbacks stay as they were given.
     */
    private void wrapCallbacks(final Object[] args) {
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof DataCallback) {
                    final DataCallback callback = (DataCallback) args[i];
                    DataCallback proxyCallback = new DataCallback() {

                        @Override
                        public void onDataCallback(final Object data) {
                            ThreadManager.post(2, new Runnable() {

                                @Override
                                public void run() {
                                    callback.onDataCallback(data);
                                }
                            });
                        }

                    };
                    args[i] = proxyCallback;
                    break;
                }
            }
        }
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) {
        ThreadManager.post(1, new Runnable() {

            @Override
            public void run() {
                try {
                    wrapCallbacks(args);
                    // This runs inside the posted task, so the return value of the target method
                    // is discarded.
                    method.invoke(target, args);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    AssertUtil.fail(e);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    AssertUtil.fail(e);
                }
            }

        });
        // Returns before the target runs, so every proxied call gives null to its caller.
        return null;
    }
}
