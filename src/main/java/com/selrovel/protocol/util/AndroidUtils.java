/*
 * Static Android helpers that keep one application Context and a private preferences file named
 * "lwp", and build device and network facts from them. setContext must run first: it fills the
 * context, the preferences and the "lwp" directory that the storage, version, process and network
 * methods read, and each of them falls back to null, a default or a no-op while these are unset.
 * Derived values (device id, user agent, main-process flag) are computed once, kept in static
 * fields and, for the device id and uid, also persisted through save. Every method first asks
 * AndroidInstantRuntime.support whether $ipChange handles its id; if so, the arguments are boxed
 * into an array for ipc$dispatch and its result is cast back, otherwise the local body runs.
 */
package com.selrovel.protocol.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.Config;
import com.selrovel.protocol.android.DefaultTimeouts;
import com.selrovel.protocol.android.Edges;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.network.Network;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 *
 * Android 上基础工具包. 包括版本信息，上下文管理等
 *
 */
public class AndroidUtils {

    /**
     * Hook checked at the start of every method; when support accepts it for a method's id, that
     * method's local body is skipped entirely.
     */
    private static transient IpChange $ipChange;

    /**
     * Fixed when the class loads, so each new Random(SEED) in one process yields the same first
     * number.
     */
    private static final long SEED = System.currentTimeMillis();

    /**
     * Set only by setContext; a Context passed to getNetworkInfo does not replace it.
     */
    private static Context context;

    private static SharedPreferences sharedPreferences;

    /**
     * In-memory copy of the device id, so preferences are read at most until the first non-null
     * value is found.
     */
    private static String DID = null;

    private static String USER_AGENT = null;

    /**
     * Tri-state cache: null means not yet determined, and it stays null when the process name
     * could not be read.
     */
    private static Boolean isMainProcess = null;

    private static boolean lwpServiceRunning = false;

    /**
     * Returned by getVersion while no context is set or the package lookup fails.
     */
    public static String DEFAULT_VER = "0.0.0";

    //net.根目录
    private static String LWP_NET_DIR;

    //aladdin edges文件
    private static final String ALADDIN = "aladdin";

    /**
     * Preferences key under which getDeviceId persists the generated id.
     */
    public final static String KEY_DEVICE_ID = "d_i";//device id

    /**
     * Preferences key holding the uid that getUid remembers.
     */
    public final static String KEY_LAST_UID = "l_u";//上次uid

    public static final String KEY_UNIT_NAME = "unit_name";

    /**
     * Only the first sixteen entries are reachable from bytesToHexString, because each index is
     * masked to four bits.
     */
    private final static char[] DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j',
            'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
            'u', 'v', 'w', 'x', 'y', 'z'
    };

    /**
     * Converts each byte to two lowercase hex characters, high nibble first. For the byte -1
     * (0xff), byte0 >> 4 sign-extends to -1, and the & 0xf mask turns it into 15, so the result is
     * "ff".
     */
    public static String bytesToHexString(byte[] bytes) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39614")) {
            return (String) ipChange.ipc$dispatch("39614", new Object[]{bytes});
        }
        char[] str = new char[bytes.length * 2];
        int k = 0;
        for (byte byte0 : bytes) {
            str[k++] = DIGITS[byte0 >> 4 & 0xf];
            str[k++] = DIGITS[byte0 & 0xf];
        }
        return new String(str);
    }

    /**
     * Returns null for a missing key, and also whenever setContext has not run yet.
     */
    public static String get(String key) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "39629") ? (String) ipChange.ipc$dispatch("39629", new Object[]{key}) : get(key, null);
    }

    public static Context getContext() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "39652") ? (Context) ipChange.ipc$dispatch("39652", new Object[0]) : context;
    }

    /**
     * Resolution order is the cached field, then the value stored under "d_i", then a newly
     * generated id that is saved. The generated text is 15 characters: the last 7 digits of the
     * current millis, the trimmed model right-padded with '0' and cut to 6, then a number below
     * 100 right-padded to 2 digits. For example, millis ending in 6789012, model "Pixel" and a
     * draw of 5 give "6789012Pixel050", which is then Base64-encoded without line breaks.
     */
    public static String getDeviceId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39671")) {
            return (String) ipChange.ipc$dispatch("39671", new Object[0]);
        }
        if (DID != null) {
            return DID;
        }
        DID = get("d_i");
        if (DID != null) {
            return DID;
        }
        StringBuilder builder = new StringBuilder();
        String tDate = Long.toString(System.currentTimeMillis());
        tDate = tDate.substring(tDate.length() - 7);
        builder.append(tDate);
        String model = Build.MODEL.trim();
        while (model.length() < 6) {
            model += "0";
        }
        model = model.substring(0, 6);
        builder.append(model);
        // Padding is on the right, so a one-digit draw like 5 becomes "50", not "05".
        tDate = Integer.toString(new Random(SEED).nextInt(100));
        while (tDate.length() < 2) {
            tDate += "0";
        }
        builder.append(tDate);
        DID = Base64.encodeToString(builder.toString().getBytes(), Base64.NO_WRAP);
        // Persisting the id lets later processes read it back instead of generating a different
        // one; if preferences are unavailable, only the in-memory copy survives.
        save("d_i", DID);
        return DID;
    }

    /**
     * Loads the Edges cache written by saveEdges from LWP_NET_DIR/aladdin using the "p" cast. It
     * returns null when the file is absent, empty or unreadable, and any failure is logged rather
     * than thrown.
     */
    public static Edges getEdges() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39679")) {
            return (Edges) ipChange.ipc$dispatch("39679", new Object[0]);
        }
        InputStream inputStream = null;
        try {
            File file = new File(LWP_NET_DIR, ALADDIN);
            if (!file.exists()) { return null; }
            inputStream = new FileInputStream(file);
            byte[] buffer = IOUtils.toByteArray(inputStream);
            if (buffer != null && buffer.length > 0) {
                Edges edges = CastFactory.getCast("p").cast(buffer, Edges.class);
                TraceLogger.i("[getEdges] load edges items, length %d", buffer.length);
                return edges;
            }
        } catch (Throwable t) {
            TraceLogger.e("[getEdges] load edges from cache failed", t);
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * Stored strings are parsed here; a missing key parses def's text, while non-numeric text or a
     * missing preferences object (get returns null) ends in the catch and yields def.
     */
    public static int getInt(String key, int def) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39710")) {
            return ((Integer) ipChange.ipc$dispatch("39710", new Object[]{key, Integer.valueOf(def)})).intValue();
        }
        try {
            return Integer.valueOf(get(key, def + ""));
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Same parsing scheme as getInt, with 0 as both the default and the result on any parse
     * failure.
     */
    public static long getLong(String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39734")) {
            return ((Long) ipChange.ipc$dispatch("39734", new Object[]{key})).longValue();
        }
        try {
            return Long.valueOf(get(key, "0"));
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Groups telephony network-type codes into "2G", "3G" or "4G" labels that getNetworkInfo
     * passes to Network.Type.parse. Codes not listed, such as 0, fall through to "xG_" plus the
     * code, giving "xG_0".
     */
    public static String getNetworkClass(int networkType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39749")) {
            return (String) ipChange.ipc$dispatch("39749", new Object[]{Integer.valueOf(networkType)});
        } else {
            switch (networkType) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                case 16:
                    return "2G";
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                case 17:
                    return "3G";
                case 13:
                case 18:
                    return "4G";
            }
            return (new StringBuilder()).append("xG_").append(networkType).toString();
        }
    }

    /**
     * Whether the Wi-Fi SSID is read is decided by the "enable_get_ssid" switch under
     * "lwp_function_get_ssid", which is off unless configured.
     */
    public static Network.State getNetworkInfo(Context context) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "39764") ? (Network.State) ipChange.ipc$dispatch("39764", new Object[]{context}) : getNetworkInfo(context, DefaultTimeouts.getBoolean("lwp_function_get_ssid", "enable_get_ssid", Boolean.FALSE).booleanValue());
    }

    /**
     * Without a context, a fixed package name is returned instead of failing.
     */
    public static String getPackageName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39794")) {
            return (String) ipChange.ipc$dispatch("39794", new Object[0]);
        }
        if (context == null) {
            return "com.selrovel.protocol";
        } else {
            return context.getPackageName();
        }
    }

    /**
     * Finds this process's name by matching its pid against the running app processes; returns
     * null without a context or when no entry matches.
     */
    public static String getProcessName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39808")) {
            return (String) ipChange.ipc$dispatch("39808", new Object[0]);
        }
        if (context == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * A stored uid wins; otherwise Config._UID is used and persisted when non-empty, so the result
     * can still be null or empty.
     */
    public static String getUid() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39819")) {
            return (String) ipChange.ipc$dispatch("39819", new Object[0]);
        }
        String uid = AndroidUtils.get(KEY_LAST_UID);
        if (StringUtils.isEmpty(uid)) {
            uid = Config._UID;
            if (StringUtils.isNotEmpty(uid)) {
                save(KEY_LAST_UID, uid);
            }
        }
        return uid;
    }

    /**
     * Built once and cached, so a call made before setContext keeps the "0.0.0" version for the
     * whole process. A sample result is "Android 1.2.3 (Pixel+5;13;en_US;" followed by
     * Config.buildInfo and ")".
     */
    public static String getUserAgent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39832")) {
            return (String) ipChange.ipc$dispatch("39832", new Object[0]);
        }
        if (USER_AGENT == null) {
            StringBuilder builder = new StringBuilder();
            builder.append("Android ");
            builder.append(AndroidUtils.getVersion());
            builder.append(" (");
            try {
                // URL-encoding keeps spaces and separators in the model from breaking the format;
                // if encoding throws, both the model and its ";" are left out.
                builder.append(URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));
                builder.append(";");
            } catch (Exception e) {
            }
            builder.append(android.os.Build.VERSION.RELEASE);
            builder.append(";");
            builder.append(Locale.getDefault().toString());
            builder.append(";");
            builder.append(Config.buildInfo);
            builder.append(")");
            USER_AGENT = builder.toString();
        }
        return USER_AGENT;
    }

    /**
     * Reads versionName of this app's package, which can be null; any lookup error yields
     * DEFAULT_VER.
     */
    public static String getVersion() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39845")) {
            return (String) ipChange.ipc$dispatch("39845", new Object[0]);
        }
        if (context == null) {
            return DEFAULT_VER;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Throwable t) {
        }
        return DEFAULT_VER;
    }

    /**
     * Reports only the flag last passed to setLwpServiceRunning; nothing here checks the service
     * itself.
     */
    public static boolean isLwpServiceRunning() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "39880") ? ((Boolean) ipChange.ipc$dispatch("39880", new Object[0])).booleanValue() : lwpServiceRunning;
    }

    /**
     * The main process is the one whose name equals the package name. When the name is unknown or
     * an exception occurs, it answers true without caching, so a later call tries again.
     */
    public static boolean isMainProcess() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39893")) {
            return ((Boolean) ipChange.ipc$dispatch("39893", new Object[0])).booleanValue();
        }
        if (isMainProcess != null) {
            return isMainProcess.booleanValue();
        }
        try {
            String processName = getProcessName();
            if (processName == null) { return true; }
            isMainProcess = processName.equals(context.getPackageName());
        } catch (Exception e) {
            return true;
        }
        return isMainProcess.booleanValue();
    }

    /**
     * Single-entry form of save(Map); errors are swallowed, and an empty or null value removes the
     * key.
     */
    public static void save(String key, String value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39905")) {
            ipChange.ipc$dispatch("39905", new Object[]{key, value});
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        try {
            save(map);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Serializes edges with the "p" cast and overwrites LWP_NET_DIR/aladdin, creating parent
     * directories first if needed. Null input and empty output leave the file untouched, and
     * failures are only logged.
     */
    public static void saveEdges(Edges edges) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39917")) {
            ipChange.ipc$dispatch("39917", new Object[]{edges});
            return;
        }
        if (edges == null) { return; }
        OutputStream outputStream = null;
        try {
            File file = new File(LWP_NET_DIR, ALADDIN);
            if (!file.exists()) {
                File parent = file.getParentFile();
                final boolean result = parent.mkdirs();
                TraceLogger.i("[saveEdges] parent %s, success %s", parent.getPath(), result);
            }
            byte[] buffer = CastFactory.getCast("p").cast(edges, true);
            if (buffer != null && buffer.length > 0) {
                outputStream = new FileOutputStream(file);
                outputStream.write(buffer);
                outputStream.flush();
                TraceLogger.i("[saveEdges] save edges to cache success, length %d", buffer.length);
            }
        } catch (Throwable t) {
            TraceLogger.e("[saveEdges] save edges to cache failed", t);
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Must be called before the storage methods, because it sets the shared context, opens the
     * "lwp" preferences in private mode and creates the "lwp" directory beside the app's files
     * directory.
     */
    public static void setContext(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39935")) {
            ipChange.ipc$dispatch("39935", new Object[]{context});
            return;
        }
        AndroidUtils.context = context;
        sharedPreferences = context.getSharedPreferences("lwp",
                Context.MODE_PRIVATE);
        try {
            LWP_NET_DIR = context.getFilesDir().getParent() + "/lwp";
            File file = new File(LWP_NET_DIR);
            // The mkdir result is ignored; a directory that already exists simply returns false
            // here.
            file.mkdir();
        } catch (Throwable t) {
            TraceLogger.e("Failed to create lwp directory!");
        }
    }

    public static void setLwpServiceRunning(boolean lwpServiceRunning) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39947")) {
            ipChange.ipc$dispatch("39947", new Object[]{Boolean.valueOf(lwpServiceRunning)});
        } else {
            AndroidUtils.lwpServiceRunning = lwpServiceRunning;
        }
    }

    /**
     * Null sharedPreferences means setContext has not run; that case returns null rather than def.
     */
    public static String get(String key, String def) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39641")) {
            return (String) ipChange.ipc$dispatch("39641", new Object[]{key, def});
        } else if (sharedPreferences == null) {
            return null;
        } else {
            return sharedPreferences.getString(key, def);
        }
    }

    /**
     * Starts from type NONE with name "none" and fills in what the system reports. The given
     * context is replaced by its application context, or by the stored one when null. Wi-Fi sets
     * the SSID only when hasWifiName is true; otherwise the name stays "none". Mobile networks use
     * the SIM operator code as the name and the class from getNetworkClass as the type. Any
     * throwable leaves whatever was filled in so far.
     */
    public static Network.State getNetworkInfo(Context context, boolean hasWifiName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39777")) {
            return (Network.State) ipChange.ipc$dispatch("39777", new Object[]{context, Boolean.valueOf(hasWifiName)});
        }
        Network.State state = new Network.State(Network.Type.NONE, "none");
        if (context == null) {
            context = AndroidUtils.context;
        } else {
            context = context.getApplicationContext();
        }
        if (context == null) {
            return state;
        }
        TelephonyManager tm;
        try {
            ConnectivityManager cm = ((ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Connected only means an active network exists; its type is set separately below.
            state.connected = (info != null);
            if (info != null) {
                if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                    WifiManager wm = (WifiManager)
                            context.getSystemService(Context.WIFI_SERVICE);
                    if (wm != null && hasWifiName) {
                        state.name = wm.getConnectionInfo().getSSID();
                    }
                    state.type = Network.Type.WIFI;
                } else {
                    tm = (TelephonyManager) context.getSystemService(
                            Context.TELEPHONY_SERVICE);
                    String network = getNetworkClass(tm.getNetworkType());
                    state.name = tm.getSimOperator();
                    state.type = Network.Type.parse(network);
                }
            }
        } catch (Throwable t) {
        }
        // Non-NONE types never carry an empty name: an empty SSID or operator becomes "unknown".
        if (state.type != Network.Type.NONE && StringUtils.isEmpty(state.name)) {
            state.name = "unknown";
        }
        return state;
    }

    /**
     * Writes every entry in one editor and commits with apply, which is asynchronous. Empty or
     * null values remove their key instead of storing "", and nothing happens before setContext.
     */
    public static void save(Map<String, String> params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39911")) {
            ipChange.ipc$dispatch("39911", new Object[]{params});
        } else if (sharedPreferences == null) {
        } else {
            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(value)) {
                    sharedPreferencesEditor.remove(key);
                } else {
                    sharedPreferencesEditor.putString(key, value);
                }
            }
            sharedPreferencesEditor.apply();
        }
    }

    /**
     * Keeps only the low 16 bits, high byte first: 0x1234 gives {0x12, 0x34}, and 70000 (0x11170)
     * gives {0x11, 0x70}.
     */
    public static byte[] intToByteArray(int value) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "39853") ? (byte[]) ipChange.ipc$dispatch("39853", new Object[]{Integer.valueOf(value)}) : new byte[]{(byte) (value >>> 8), (byte) value};
    }
}
