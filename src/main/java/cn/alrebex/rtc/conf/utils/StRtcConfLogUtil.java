/*
 * Static logging front end: each logD, logI, logV, logW or logE call with a non-empty tag and text
 * is forwarded to the installed TraceAgent under the fixed module name "StRtc_Conf" with the
 * matching android.util.Log level constant. Only warnings and errors also go to the Android log,
 * and only while the debug flag is set. The agent and the flag are static, so one setting applies
 * to every caller.
 */
package cn.alrebex.rtc.conf.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

public class StRtcConfLogUtil {

    public interface TraceAgent {
        void trace(
            @NonNull  String module,
            final int level,
            @NonNull  String tag,
            final String message
        );
    }

    /**
     * Read only by logW and logE, so debug, info and verbose messages never reach the Android log
     * whatever its value.
     */
    private static boolean debug = false;
    /**
     * While null, dispatchLog drops every message.
     */
    private static TraceAgent agent = null;

    public static void setAgent( TraceAgent agent ) {
        StRtcConfLogUtil.agent = agent;
    }

    private static void dispatchLog( final int level, @NonNull final String tag, final String text ) {
        if( null != agent )
            agent.trace( "StRtc_Conf", level, tag, text );
    }

    public static void setDebug( final boolean level ) {
        debug = level;
    }

    public static void logD( @NonNull final String tag, final String text ) {
        // A null or empty tag or text returns before anything is logged, so callers need no guard
        // of their own.
        if( TextUtils.isEmpty( tag ) || TextUtils.isEmpty( text ) )
            return;
        dispatchLog( Log.DEBUG, tag, text );
    }
    public static void logI( @NonNull final String tag, final String text ) {
        if( TextUtils.isEmpty( tag ) || TextUtils.isEmpty( text ) )
            return;
        dispatchLog( Log.INFO, tag, text );
    }

    public static void logV( @NonNull final String tag, final String text ) {
        if( TextUtils.isEmpty( tag ) || TextUtils.isEmpty( text ) )
            return;
        dispatchLog( Log.VERBOSE, tag, text );
    }

    public static void logW( @NonNull final String tag, final String text ) {
        if( TextUtils.isEmpty( tag ) || TextUtils.isEmpty( text ) )
            return;
        if( debug ) Log.w( tag, text );
        dispatchLog( Log.WARN, tag, text );
    }

    public static void logE( @NonNull final String tag, final String text ) {
        if( TextUtils.isEmpty( tag ) || TextUtils.isEmpty( text ) )
            return;
        if( debug ) Log.e( tag, text );
        dispatchLog( Log.ERROR, tag, text );
    }

}
