/*
 * Stand-in for com.alipay.antgraphic.misc.GLFunctorHelper (native canvas graphics, the maker's SDK; not served): finds the hidden framework method
 * that draws a GL functor into a display-list canvas; null where the platform has none.
 */
package com.alipay.antgraphic.misc;

import java.lang.reflect.Method;

public class GLFunctorHelper {
    private static Method sMethod;
    private static boolean sLooked;

    public static synchronized Method getDrawGLFunctorMethodIfNot() {
        if (!sLooked) {
            sLooked = true;
            try {
                sMethod = Class.forName("android.graphics.RecordingCanvas").getMethod("callDrawGLFunction2", long.class);
            } catch (Throwable e) {
                sMethod = null;
            }
        }
        return sMethod;
    }
}
