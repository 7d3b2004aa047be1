/*
 * Sends diagnostic and error reports to logcat and to the ITraceLog service that ServiceManager
 * returns. The overloads all end in detail or the three-argument error. errorAndMonitor first runs
 * that error path, then passes an "illegal" state to AguaMonitorRecord along with a tag and, when
 * there is a throwable, the class and method of its top stack frame.
 */
package com.alibaba.android.agua.util;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.base.adapter.stat.ITraceLog;
import com.alibaba.android.agua.service.ServiceManager;
import com.alibaba.android.agua.stat.AguaMonitorRecord;
import com.calteno.open.foundation.Foundation;

import java.util.HashMap;

public class TraceUtil {
    
        /**
         * Writes to logcat only when Foundation.isMonkey() is true, but sends the trace on every
         * call.
         */
        public static void detail(String type, String extra){
            if (Foundation.isMonkey()) {
                android.util.Log.e(type, extra);
            }
            ServiceManager.getService(ITraceLog.class).trace("AguaModel", "process_detail", "tag:" + type + " extra:" + extra);
        }
    
        public static void error(String type, String extra){
            error(type, extra, null);
        }
    
        public static void error(String type, Throwable t){
            error(type, "error", t);
        }

        public static void errorAndMonitor(String type, @Nullable Throwable t){
            errorAndMonitor(type, "", t);
        }
    
        /**
         * A non-null t gets its full stack trace appended to extra, so both the logcat line and
         * the trace carry it.
         */
        public static void error(String type, String extra, Throwable t){
            if (t != null) {
                extra += " stack:" + android.util.Log.getStackTraceString(t);
            }
            android.util.Log.e("AguaModel", "agua occur exception:" + extra);
            ServiceManager.getService(ITraceLog.class).trace("process_exception", "tag:" + type + " stack:" + extra);
        }
    
        public static void errorAndMonitor(String type, String extra){
            errorAndMonitor(type, extra, null);
        }
    
        public static void errorAndMonitor(String type, String extra, @Nullable Throwable t){
            error(type, extra, t);
    
            HashMap<String, String> map = new HashMap<>();
    
            // record where the throwable originated
            if (t != null) {
                StackTraceElement[] ste = t.getStackTrace();
    
                if(ste != null && ste.length > 0) {
                    // Element 0 is the innermost frame, the method in which the throwable was
                    // created.
                    StackTraceElement stackTraceElement = ste[0];
                    if (stackTraceElement != null) {
                        String className = stackTraceElement.getClassName();
                        String ndkMethodName = stackTraceElement.getMethodName();
                        map.put("class", className);
                        map.put("method", ndkMethodName);
                    }
                }
            }
    
            // Added on every call, so with a null t the map holds only this entry.
            map.put("tag", type);
    
            AguaMonitorRecord.instance().recordState("illegal", t, map);
        }
}
