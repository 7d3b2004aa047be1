/*
 * Assigns each registered checkpoint an OPEN, CLOSE or NONE result, based on JSON config fetched
 * through AguaEntry and kept in the "AB_TEST" preferences so that a user keeps the same bucket
 * across launches. initAbTest runs on a background thread. It registers the checkpoints, then for
 * each one keeps the stored result, draws a new one from a random number's parity, or clears it
 * when config is missing or disabled. Until that task sets sHasInit, getAbResult reads the stored
 * preference. Afterwards it reads only the in-memory map, so a checkpoint registered after init
 * reports NONE.
 */
package com.alibaba.android.rimet.biz.common.abtest;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class ABTest {

    /**
     * 全局AB ,只需要随机一次
     */
    private static final int sGlobalAbRandom = (int) (Math.random() * 100 + 1);

    /**
     * Parsed from the config JSON: enable_ab switches the test on, and single_ab gives that
     * checkpoint its own random draw instead of the global one.
     */
    @Keep
    public static class ABTestModel {
        boolean enable_ab;
        boolean single_ab;
    }

    public enum ABResult {
        OPEN,
        CLOSE,
        NONE
    }

    /**
     * Checkpoint name mapped to the config key it is read from; initAbTest visits only the entries
     * present here.
     */
    private static final Map<String /*检查点*/, String /*agua key*/> sTestList = new ConcurrentHashMap<>();
    /**
     * Results from the last initAbTest run; a removed or missing entry reads as NONE.
     */
    private static final Map<String /*检查点*/, ABResult> sAbTestResult = new ConcurrentHashMap<>();
    private static final String SP_NAME = "AB_TEST";
    private static boolean sHasInit = false;

    @Keep
    public static boolean abResultClose(String test) {
        return getAbResult(test) == ABResult.CLOSE;
    }

    @Keep
    public static boolean abResultOpen(String test) {
        return getAbResult(test) == ABResult.OPEN;
    }

    @Keep
    public static boolean enableAB(String test) {
        // True for both OPEN and CLOSE, meaning the checkpoint is in the experiment in either
        // bucket.
        return getAbResult(test) != ABResult.NONE;
    }

    @Keep
    public static ABResult getAbResult(String test) {
        // Before init finishes, the result persisted by an earlier run is used, defaulting to
        // NONE; a stored string that is not an enum name would make valueOf throw.
        if (!sHasInit) {
            final String value = PreferencesUtils
                .getInstance(SP_NAME).getString(test, ABResult.NONE.name());
            return ABResult.valueOf(value);
        }
        ABResult result = sAbTestResult.get(test);
        if (result == null) {
            result = ABResult.NONE;
        }
        return result;
    }

    /**
     * 获取 AB结果标签
     */
    @Keep
    public static String getAbTag(String test) {
        return getAbResult(test).name();
    }

    public static void initAbTest() {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                registerAB();
                // New results are written through sp.setString, while removals are queued on
                // editor and only take effect at apply below.
                PreferencesUtils.SharedPreferencesProxy sp = PreferencesUtils.getInstance(SP_NAME);
                SharedPreferences.Editor editor = sp.edit();
                remoteLog("global random:" + sGlobalAbRandom);
                for (Map.Entry<String, String> entry : sTestList.entrySet()) {
                    String test = entry.getKey();
                    String abValue = entry.getValue();
                    String localResult = sp.getString(test, ABResult.NONE.name());
                    ABResult abResult = ABResult.valueOf(localResult);
                    remoteLog("local ab:" + test + " " + abResult.name());
                    String agua = AguaEntry.getInstance().getValue(abValue);
                    ABTestModel abTestModel = GsonUtil.parse(agua, ABTestModel.class);
                    // The test counts only when the config string is non-empty, parses, and has
                    // enable_ab set; anything else drops the checkpoint.
                    if (!TextUtils.isEmpty(agua) && abTestModel != null && abTestModel.enable_ab) {
                        // A new draw happens only when nothing is stored, so an existing OPEN or
                        // CLOSE survives restarts.
                        if (abResult == ABResult.NONE) {
                            //全局AB情况下生成全局检测点的随机数
                            int i = sGlobalAbRandom;
                            if (abTestModel.single_ab) {
                                //单独AB情况下,为每个检测点单独随机
                                i = (int) (Math.random() * 100 + 1);
                                remoteLog("single random:" + i);
                            }
                            // Odd means OPEN and even means CLOSE, and 50 of the values 1..100 are
                            // odd: 42 gives CLOSE.
                            boolean result = (i & 1) != 0;
                            remoteLog("result " + test + " " + result);
                            abResult = result ? ABResult.OPEN : ABResult.CLOSE;
                            sp.setString(test, abResult.name());
                            remoteLog("remote " + test + " " + abResult.name());
                        }
                        sAbTestResult.put(test, abResult);
                    } else {
                        //agua 没有配置对应的数据
                        //清除本地缓存关于test的tag
                        sAbTestResult.remove(test);
                        // Clearing the stored value makes pre-init reads in later launches return
                        // NONE.
                        editor.remove(test);
                        remoteLog("no ab,remove " + test);
                    }
                }
                editor.apply();
                // Set only after the loop and apply, so readers switch to the in-memory map once
                // every checkpoint is decided.
                sHasInit = true;
            }
        });
    }

    /**
     * Each name used here must also be listed in ABTestName, and each key is given explicitly.
     */
    private static void registerAB() {
        //需要与 @ABTestName 联动
        registerABTest(ABTestName.KILL_SELF, "crash_avoid_v3");
        registerABTest(ABTestName.H5_PERF, "h5_perf_config_v2");
    }

    public static void registerABTest(String name) {
        // Default config key is the name plus "_AB", for example "kill_self" reads "kill_self_AB".
        sTestList.put(name, name + "_AB");
    }

    private static void remoteLog(String info) {
        TraceUtilsV2.traceInfo("AB_TEST",
            TOCTrackerMsgBean.builder().setMsg(info).build());
    }

    public static void registerABTest(String name, String value) {
        sTestList.put(name, value);
    }
}
