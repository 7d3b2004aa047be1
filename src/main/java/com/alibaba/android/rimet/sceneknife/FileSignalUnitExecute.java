/*
 * Handles three codes: 10013 clears the image memory and disk caches, 10014 clears the audio disk
 * cache, and 13003 sets the global preference flag "clear_like_resource_cache" to true. run routes
 * each code to its method, and each method reports success or failure itself. Each method catches
 * any exception, traces it under the tag "scene_knife" together with the signal text, and then
 * fails with result code "1" and that exception.
 */
package com.alibaba.android.rimet.sceneknife;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.image.ImageMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.bean.ExecuteResp;
import com.calteno.open.bean.Signal;
import com.calteno.open.execute.ExecuteCallback;
import com.calteno.open.execute.ISignalUnit;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * signal fileStore
 */
public class FileSignalUnitExecute implements ISignalUnit {

/**
     * 信令10013.清除图片缓存的信令    clear image cache when receive this signal
     */
private void clearImageCache(@NotNull Signal signal, @NotNull ExecuteCallback callback) {
// IpChange start
IpChange change = $ipChange;
// When the runtime supports this key, the call goes to ipc$dispatch and the body below is skipped;
// each method in this class opens with the same check.
if (AndroidInstantRuntime.support(change, "8785")) {
change.ipc$dispatch("8785", new Object[]{this, signal, callback});
return;
}
// IpChange end
        try {
            ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            // Doraemon may return no image artifact. That case fails with an explanatory message
            // instead of going through the trace path.
            if (null != imageMagician) {
                // The value 0L is passed to clearMemoryCache as is. Memory is cleared before disk,
                // and success is reported only after both calls return.
                imageMagician.clearMemoryCache(0L);
                imageMagician.clearDiskCache();
                callback.success(ExecuteResp.Companion.success(signal));
            } else {
                callback.fail(ExecuteResp.Companion.fail("1", signal), new Exception(" imageMagician is null"));
            }
        } catch (Exception e) {
            // The trace is written before the fail callback, so the failure is recorded even if
            // the callback itself throws.
            TraceUtils.trace("scene_knife", "FileSignalUnitExecute signal " +
                    signal.toString() + "  e = " + e.toString());
            callback.fail(ExecuteResp.Companion.fail("1", signal), e);
        }
    }

    /**
     * 信令10014.清除音频磁盘缓存的信令    clear audio disk cache when receive this signal
     */
private void clearAudioDiskCache(@NotNull Signal signal, @NotNull ExecuteCallback callback) {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "8676")) {
change.ipc$dispatch("8676", new Object[]{this, signal, callback});
return;
}
// IpChange end
        try {
            AudioMagician audioMagician = (AudioMagician) Doraemon.getArtifact("AUDIO");
            // A missing audio artifact fails with a message, while an exception thrown by
            // clearDiskCache takes the trace path below.
            if (null != audioMagician) {
                audioMagician.clearDiskCache();
                callback.success(ExecuteResp.Companion.success(signal));
            } else {
                callback.fail(ExecuteResp.Companion.fail("1", signal), new Exception(" audioMagician is null"));
            }
        } catch (Exception e) {
            TraceUtils.trace("scene_knife", "FileSignalUnitExecute signal " +
                    signal.toString() + "  e = " + e.toString());
            callback.fail(ExecuteResp.Companion.fail("1", signal), e);
        }
    }


/**
     * 信令13003.设置清空点赞资源缓存的标志位.   set flag when receive this signal
     */
private void setClearLikeCacheFlag(@NotNull Signal signal, @NotNull ExecuteCallback callback) {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "8760")) {
change.ipc$dispatch("8760", new Object[]{this, signal, callback});
return;
}
// IpChange end
        try {
            // Only records the request in the global preferences; no cache is cleared in this
            // method.
            STSharedPreferences.getGlobalSP().setBoolean("clear_like_resource_cache", true);

            callback.success(ExecuteResp.Companion.success(signal));
        } catch (Exception e) {
            TraceUtils.trace("scene_knife", "FileSignalUnitExecute signal " +
                    signal.toString() + "  e = " + e.toString());
            callback.fail(ExecuteResp.Companion.fail("1", signal), e);
        }
    }

    // implements SignalUnit
    @NotNull
    @Override
    public List<String> register() {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "8888")) {
return (java.util.List) change.ipc$dispatch("8888", new Object[]{this});
}
// IpChange end
        List<String> constants = new ArrayList<>();
        constants.add("10013"); // 信令10013.清除图片缓存的信令    clear image cache when receive this signal
        constants.add("10014"); // 信令10014.清除音频磁盘缓存的信令    clear audio disk cache when receive this signal
        constants.add("13003"); //信令13003.设置清空点赞资源缓存的标志位.   set flag when receive this signal

        return constants;
    }

    /**
     * Codes other than the three registered ones get no callback, but run still returns true.
     */
    @Override
    public boolean run(@NotNull Signal signal, @NotNull ExecuteCallback callback) {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "8953")) {
return (java.lang.Boolean) change.ipc$dispatch("8953", new Object[]{this, signal, callback});
}
// IpChange end
        if ("10013".equals(signal.getCode())) {
            this.clearImageCache(signal, callback);
        } else if ("10014".equals(signal.getCode())) {
            this.clearAudioDiskCache(signal, callback);
        } else if ("13003".equals(signal.getCode())) {
            this.setClearLikeCacheFlag(signal, callback);
        }

        return true;
    }
    private static transient IpChange $ipChange;

}
