/*
 * Holds process-wide static state: an application Context and debug flag.
 */
package com.calteno.open.imageknife;

import android.content.Context;

/**
 * 全局的上下文
 */
public class KnifeEnv {
    /**
     * 上下文
     */
    public static Context sContext;

    public static boolean sDebug;

}
