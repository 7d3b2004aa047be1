/*
 * Static helpers shared by the web runtime: building JavaScript call strings, scaling and
 * formatting ARGB colors, gzip round trips of UTF-8 text, URL host extraction and host-policy
 * checks, language-keyed lookups, debug detection and small drawable factories. The methods are
 * independent of each other; the only shared state is logTag and the patch hook $ipChange. Every
 * method first asks AndroidInstantRuntime whether the hook supports its key and, if so, returns
 * the hook's result instead of running its own body. A few helpers call each other: the string
 * caculateColor formats through getHexString, and the one-argument getValueByLanguage passes
 * getLanguageStr to the two-argument one.
 */
package com.alibaba.lightapp.runtime;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.StateSet;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DevConfig;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.rlog.RLog;
import com.calteno.open.seer.adapter.Seer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class RuntimeUtil {

    /**
     * Size of the read buffer that decompress borrows from ByteArrayPool, 8 KB.
     */
    public static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Tag used by log, thread and the getDomain trace; it is package-visible and not final, so
     * other classes in this package can change it.
     */
    static String logTag = "WEB";

    /**
     * Wraps each argument in single quotes and joins them as a JavaScript call. For example, fun
     * "cb" with args "a","b" gives cb('a','b'); and with no args gives cb();. Arguments are
     * inserted verbatim.
     */
    public static String buildJsInvoke(String fun, String... args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48257")) {
            return (String)ipChange.ipc$dispatch("48257",new Object[]{fun,args});
        }
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append(fun).append('(');
        for (String arg: args) {
            sb.append('\'').append(arg).append("',");
        }
        // Drops the trailing comma left by the last argument; with no arguments the last character
        // is '(' and nothing is removed.
        if (',' == sb.charAt(sb.length() - 1)) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * Reads color as #AARRGGBB, two hex digits per channel, and multiplies every channel, alpha
     * included, by factor, truncating toward zero. Example: "#80FF0000" at 0.5 gives a=128→64 and
     * r=255→127, so "#407f0000". A factor above 1 can push a channel past 255 and give three hex
     * digits; a shorter string or non-hex text throws from substring or parseInt.
     */
    public static String caculateColor(String color, float factor){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48263")) {
            return (String)ipChange.ipc$dispatch("48263",new Object[]{color, factor});
        }
        int a = Integer.parseInt(color.substring(1,3),16);
        int r = Integer.parseInt(color.substring(3,5),16);
        int g = Integer.parseInt(color.substring(5,7),16);
        int b = Integer.parseInt(color.substring(7),16);
        a = (int)(a*factor);
        r = (int)(r*factor);
        g = (int)(g*factor);
        b = (int)(b*factor);
        color = "#" + getHexString(a) + getHexString(r) + getHexString(g) + getHexString(b);
        return color;
    }

    /**
     * Same scaling as the string overload, but on a packed ARGB int read through Color's channel
     * accessors. Example: 0xFF336699 at 0.5 gives a=127, r=25, g=51, b=76.
     */
    public static int caculateColor(int color, float factor){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48279")) {
            return (int)ipChange.ipc$dispatch("48279",new Object[]{color, factor});
        }
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        a = (int)(a*factor);
        r = (int)(r*factor);
        g = (int)(g*factor);
        b = (int)(b*factor);
        return Color.argb(a,r,g,b);
    }

    /**
     * Two remote switches from AguaEntry's st_jsapi_control dictionary act independently, each
     * given Foundation.isDebug() as its third argument. open_host_statistic only raises a Seer
     * alarm for an invalid host and never changes the result. use_safe_host decides the result:
     * true for an invalid host, and false for every URL when the switch is off.
     */
    public static boolean checkIsIllegalUrlAndMonitor(String url){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48291")) {
            return (boolean)ipChange.ipc$dispatch("48291",new Object[]{url});
        }
        if (AguaEntry.getInstance().getDictValue("st_jsapi_control", "open_host_statistic", Foundation.isDebug())){
            if(!URLUtil.isValidHost(url)){//非法URL
                Seer.getAlarm().alarm("webview_host_control", url);
            }
        }
        if(AguaEntry.getInstance().getDictValue("st_jsapi_control","use_safe_host", Foundation.isDebug())){
            boolean isIllegalUrl =  !URLUtil.isValidHost(url);
            if(isIllegalUrl){
                RLog.e("H5","access", "illegal url!!!"+url);
            }
            return isIllegalUrl;
        }else{
            return false;
        }
    }

    /**
     * Gzips the UTF-8 bytes of str in memory. finish() must run before toByteArray() so that the
     * compressed tail and the gzip trailer are in the buffer. On IOException the trace is printed
     * and null is returned; a null str throws NullPointerException, which is not caught.
     */
    public static byte[] compress(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48298")) {
            return (byte[])ipChange.ipc$dispatch("48298",new Object[]{str});
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        byte[] result = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes("UTF-8"));
            gzip.finish();
            result = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Inverse of compress: inflates the gzip bytes through a pooled 8 KB buffer and decodes the
     * whole output as UTF-8. Input that is not gzip raises an IOException, which is printed and
     * gives null. The finally block returns the buffer to the pool and closes both streams on
     * every path.
     */
    public static String decompress(byte[] str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48308")) {
            return (String)ipChange.ipc$dispatch("48308",new Object[]{str});
        }
        String ret = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream gis = null;
        byte[] buffer = null;
        try {
            gis = new GZIPInputStream(new ByteArrayInputStream(str));
            buffer = ByteArrayPool.getBuf(BUFFER_SIZE);
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = gis.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            ret = new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ByteArrayPool.returnBuf(buffer);
            IOUtils.close(gis);
            IOUtils.close(out);
        }
        return ret;
    }

    /**
     * Searches ActivityManager.getAppTasks(), using the application from DingtalkBase, for the
     * task whose id equals target. Returns the first match, or null when the list is null, empty
     * or holds no match; null entries are skipped.
     */
    @TargetApi(23)
    public static ActivityManager.AppTask getCurrentTask(int target) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48317")) {
            return (ActivityManager.AppTask)ipChange.ipc$dispatch("48317",new Object[]{target});
        }
        ActivityManager activityManager = (ActivityManager) DingtalkBase.getInstance().getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
        if (tasks != null && tasks.size() != 0) {
            for (ActivityManager.AppTask task : tasks) {
                if (task == null) continue;
                if (target == task.getTaskInfo().id) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * Returns the host part of url. It returns null for an empty url, for one not starting with
     * "http" (this prefix also covers https), or on a parse failure. Failures are printed and sent
     * to RuntimeTrace under logTag.
     */
    public static String getDomain(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48322")) {
            return (String)ipChange.ipc$dispatch("48322",new Object[]{url});
        }
        String ret = null;

        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            try {
                Uri uri = Uri.parse(url);
                ret = uri.getHost();
            } catch (Throwable e) {
                e.printStackTrace();
                RuntimeTrace.trace("H5", "", logTag, "getDomain in RuntimeUtil exception: ", e.getMessage());
            }
        }
        return ret;
    }

    /**
     * Gives lower-case hex with a leading zero for a single digit, so 10 gives "0a" and 255 gives
     * "ff". Values above 255 give three or more digits, and negatives give eight because
     * toHexString treats the int as unsigned.
     */
    public static String getHexString(int color){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48335")) {
            return (String)ipChange.ipc$dispatch("48335",new Object[]{color});
        }
        String colorStr = Integer.toHexString(color);
        if(colorStr.length()==1)
            colorStr="0"+colorStr;
        return colorStr;
    }

    /**
     * Parses color with Color.parseColor; an unparsable string falls back to Navigation's default
     * overflow-menu background color.
     */
    public static ColorDrawable getListWindowColor(String color){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48348")) {
            return (ColorDrawable)ipChange.ipc$dispatch("48348",new Object[]{color});
        }
        int targetColor;
        try {
            targetColor = Color.parseColor(color);
        } catch (IllegalArgumentException ignored) {
            targetColor = Color.parseColor(Navigation.sOverflowMenuBackgroundDefaultColor);
        }
        ColorDrawable colorDrawable = new ColorDrawable(targetColor);
        return colorDrawable;
    }

    /**
     * Resolves a string resource through the application context; an unknown id throws
     * Resources.NotFoundException.
     */
    public static String getTextFromId(int id){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48353")) {
            return (String)ipChange.ipc$dispatch("48353",new Object[]{id});
        }
        Context context = DingtalkBase.getInstance().getApplication();
        return context.getResources().getString(id);
    }

    /**
     * Looks up map under getLanguageStr(), which always returns "zh_CN".
     */
    public static String getValueByLanguage(Map<String,String> map){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48359")) {
            return (String)ipChange.ipc$dispatch("48359",new Object[]{map});
        }
        return getValueByLanguage(map, getLanguageStr());
    }

    /**
     * Returns map's value for lan; when that value is missing or empty, it falls back to the zh_CN
     * entry, which may itself be null. A null map gives "". Example: a map holding only en_US and
     * zh_CN, asked for "fr_FR", returns the zh_CN value.
     */
    public static String getValueByLanguage(Map<String,String> map, String lan){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48364")) {
            return (String)ipChange.ipc$dispatch("48364",new Object[]{map, lan});
        }
        String display = "";
        if(map != null) {
            display = map.get(lan);
            if (TextUtils.isEmpty(display)) {
                display = map.get("zh_CN");
            }
        }
        return display;
    }

    /**
     * Fixed value; no device locale is consulted.
     */
    public static String getLanguageStr() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48343")) {
            return (String)ipChange.ipc$dispatch("48343",new Object[0]);
        }
        return "zh_CN";
    }



    /**
     * True when DevConfig.WEBVIEW_DEBUG is set. Otherwise it is true only when Doraemon is not in
     * release mode and Foundation does not report a monkey run.
     */
    public static boolean isDebuggable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48369")) {
            return (boolean)ipChange.ipc$dispatch("48369",new Object[0]);
        }
        if(DevConfig.WEBVIEW_DEBUG)
            return true;
        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE && !Foundation.isMonkey();
    }
    /**
     * Joins objs with a space after each element, so log("a", 1) writes "a 1 ", and logs the
     * result at error level under logTag. String concatenation turns null elements into "null".
     */
    public static void log(Object ...objs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48377")) {
            ipChange.ipc$dispatch("48377",new Object[]{objs});
            return;
        }
        String res = "";
        for (Object o : objs) {
            res += o + " ";
        }
        Log.e(logTag, res);
    }

    /**
     * Google Play services are never reported as available.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48373")) {
            return (boolean)ipChange.ipc$dispatch("48373",new Object[]{context});
        }
        return false;
    }

    /**
     * The only instance method here; it writes the calling thread's id and name at error level
     * under logTag.
     */
    public void thread(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48392")) {
            ipChange.ipc$dispatch("48392",new Object[]{this});
            return;
        }
        Thread current = Thread.currentThread();
        Log.e(logTag, "[  ] " + current.getId() + ", " + current.getName() );
    }

    /**
     * Builds a two-state color selector: the pressed state shows pressed, and every other state
     * shows normal. A value of -1 means no drawable for that state; since -1 is also opaque white
     * as an ARGB int, white cannot be chosen this way.
     */
    public static StateListDrawable newSelector(int normal, int pressed) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"48384")) {
            return (StateListDrawable)ipChange.ipc$dispatch("48384",new Object[]{normal,pressed});
        }
        StateListDrawable result = new StateListDrawable();

        ColorDrawable normalDrawable = normal == -1 ? null : new ColorDrawable(normal);
        ColorDrawable pressedDrawable = pressed == -1 ? null : new ColorDrawable(pressed);
        // The pressed entry must be added before the wildcard. StateListDrawable uses the first
        // entry that matches, and WILD_CARD matches every state.
        result.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        result.addState(StateSet.WILD_CARD, normalDrawable);
        return result;
    }

    /** Instant Run patch dispatch hook */
    private static transient IpChange $ipChange;
}
