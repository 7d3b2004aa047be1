package com.alibaba.android.dingtalkbase.widgets.views.waveform;

import com.alibaba.doraemon.audio.SampleConverter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

// Converts a sample to a level in [2,100] on a logarithmic scale
public class SampleConverterImpl implements SampleConverter{
    private static transient IpChange $ipChange;
    private int lastLevel = 0;
    private int prevLevel = 0;

    /**
     * The sample must not be null, because it is unboxed. Level is log base 8 of (sample / 120)
     * times 26. Example: 7680 / 120 = 64, log8(64) = 2, so the level is 52.
     */
    @Override
    public Integer convertTo(Integer sample) {
        if(AndroidInstantRuntime.support($ipChange, "74082")){
            return (Integer) $ipChange.ipc$dispatch("74082", new Object[]{this,sample});
        }
        int level;
        // sample / 120 is integer division. Samples below 120 give log(0), which is negative
        // infinity and clamps to 2.
        level = (int) ((Math.log(sample /  120) * 26 / Math.log(8)));

        // Finally, confine to [2,100] range
        if (level < 2) {
            level = 2;
        }
        if (level > 100) {
            level = 100;
        }

        // A zero sample keeps the level close to the previous ones
        if (sample == 0) {
            // The average is taken only when the previous level was above the floor. Otherwise the
            // zero sample yields 2.
            if (lastLevel > 2) {
                // Average the last two levels
                level = (lastLevel + prevLevel) / 2;
            }
            if (level < 2) {
                level = 2;
            }
        }
        prevLevel = lastLevel;
        lastLevel = level;
        return lastLevel;
    }

    public void reset(){
        if(AndroidInstantRuntime.support($ipChange, "74086")){
            $ipChange.ipc$dispatch("74086", new Object[]{this});
            return;
        }
        // Only lastLevel is cleared, so prevLevel keeps its old value.
        lastLevel = 0;
    }
}
