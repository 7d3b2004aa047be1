/*
 * Holds one crash snapshot and converts it to and from a flat string. toString writes key:value
 * pairs joined by '#', with mode first and recent_crash last and only when set. parseString splits
 * on '#' and then on ':' and fills a new scene pair by pair, so keys absent from the string keep
 * their defaults of NONE, zero and no crash. Only the crash message survives the round trip, and
 * it is rebuilt as a new Throwable. SafeModeMonitor stores this string and reads it back.
 */
package com.calteno.open.foundation.utils.safety;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

public class SafeModeScene {
    private static transient IpChange $ipChange;

    @Nullable
    public static SafeModeScene parseString(String value) {
        if (AndroidInstantRuntime.support($ipChange, "39262")) {
            return (com.calteno.open.foundation.utils.safety.SafeModeScene) $ipChange.ipc$dispatch("39262", new Object[]{value});
        }

        // Null or empty input gives null, while non-empty text with no usable pair gives a scene
        // with all defaults.
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        // For "mode:MEDIUM#crash_time:1700#crash_count:4" the pairs set mode MEDIUM, crash_time
        // 1700 and crash_count 4, and the other counts stay at 0.
        String[] fields = value.split("#");

        SafeModeScene scene = new SafeModeScene();

        if (fields != null && fields.length > 0) {
            for (String f : fields) {
                String[] sets = f.split(":");

                // A pair with no ':' or with more than one ':' is skipped. toString writes any ':'
                // or '#' in the recent_crash message as a space, so that pair parses back.
                if (sets == null || sets.length != 2) {
                    continue;
                }

                String k = sets[0];
                String v = sets[1];

                switch (k) {
                    case "mode":
                        // v is the text toString wrote from getMode(), so the round trip depends
                        // on SafeMode.valueOf accepting that same text.
                        scene.mode = SafeMode.valueOf(v);
                        break;
                    case "recent_crash":
                        // Only the message is kept; a crash whose message was null comes back with
                        // the text "null".
                        scene.recentCrash = new Throwable(v);
                        break;
                    case "crash_time":
                        scene.crash_time = StringUtil.parseLong(v);
                        break;
                    case "crash_count":
                        scene.crash_count = StringUtil.parseInt(v);
                        break;
                    case "foreground_crash_count":
                        scene.foreground_crash_count = StringUtil.parseInt(v);
                        break;
                    case "native_crash_count":
                        scene.native_crash_count = StringUtil.parseInt(v);
                        break;
                    default:
                        // An unknown key is reported through AssertUtil.fail; if that call
                        // returns, the loop goes on to the next pair.
                        AssertUtil.fail(k + " is not field");
                        break;
                }
            }
        }

        return scene;
    }

    /**
     * 应用的安全模式
     */
    @NonNull
    private SafeMode mode = SafeMode.NONE;

    /**
     * 最近的crash信息
     */
    @Nullable
    public Throwable recentCrash;

    /**
     * 最近的crash时间
     */
    public long crash_time;

    /**
     * 总的crash次数
     */
    public int crash_count;

    /**
     * 在前台的crash次数
     */
    public int foreground_crash_count;

    /**
     * native crash次数
     */
    public int native_crash_count;

    @NonNull
    public SafeMode getMode() {
        if (AndroidInstantRuntime.support($ipChange, "39246")) {
            return (com.calteno.open.foundation.utils.safety.SafeMode) $ipChange.ipc$dispatch("39246", new Object[]{this});
        }

        return mode;
    }

    /**
     * recordScene calls this to raise the mode to MEDIUM or SERIOUS from the crash count.
     */
    public void setMode(@NonNull SafeMode mode) {
        if (AndroidInstantRuntime.support($ipChange, "39283")) {
            $ipChange.ipc$dispatch("39283", new Object[]{this, mode});
            return;
        }

        this.mode = mode;
    }



    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "39288")) {
            return (java.lang.String) $ipChange.ipc$dispatch("39288", new Object[]{this});
        }

        // A fresh scene prints as
        // "mode:NONE#crash_time:0#crash_count:0#foreground_crash_count:0#native_crash_count:0",
        // which parseString reads back to the same field values.
        String result = "mode:" + getMode() + "#" + "crash_time:" + crash_time + "#" + "crash_count:" + crash_count + "#"
                + "foreground_crash_count:" + foreground_crash_count + "#" + "native_crash_count:"
                + native_crash_count;
        if (recentCrash != null) {
            // recent_crash comes last and only when set. A null message is written as the text
            // "null". Any ':' or '#' in the message is written as a space so the pair parses back.
            result = result + "#" + "recent_crash:"
                    + String.valueOf(recentCrash.getMessage()).replace(':', ' ').replace('#', ' ');
        }
        return result;
    }
}
