/*
 * Static helpers that reshape waveform arrays. scaleToSpace stretches the values onto the range 2
 * to 100. zipWaveData resamples a waveform to desSize points: it keeps local peaks and troughs at
 * their scaled positions, fills the other slots by linear interpolation, and pins both ends to the
 * first and last samples. unzipWaveData shares zipWaveData's input checks and returns a
 * zero-filled array of the requested size.
 */
package com.alibaba.android.dingtalkbase.widgets.views.waveform;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 波形的缩放
 */

public class WaveScaleTools {
    private static transient IpChange $ipChange;
    private static final String TAG = "WaveScaleTools";

    // 按最大值与最小值之差缩放每个点
    public static int[] scaleToSpace(Integer[] src){
        if(AndroidInstantRuntime.support($ipChange, "74091")){
            return (int[]) $ipChange.ipc$dispatch("74091", new Object[]{src});
        }

        // max and min are found in one pass. For an empty src the loop never runs, ratio ends up
        // 0, and an empty array is returned.
        int max = 0;
        int min = 32768;
        int cur = 0;
        for(int i = 0 ; i < src.length; i++){
            cur = ConvertVoUtil.convertInteger(src[i]);
            if(cur > max){
                max = cur;
            }
            if(cur < min){
                min = cur;
            }
        }
        // The minimum maps to 2 and the maximum to 100. For example, min 10 and max 59 give ratio
        // 2, so 30 becomes 20 * 2 + 2 = 42. If every value is the same, ratio is 0 and every
        // output is 2.
        float ratio = max > min ? 98f / (max - min) : 0f;
        int[] res = new int[src.length];
        for(int i = 0; i < src.length;i++){
            res[i] = (int) ((ConvertVoUtil.convertInteger(src[i]) - min) * ratio)+2;
        }
        return res;
    }


    // 返回目标长度的空波形数组
    public static int[] unzipWaveData(int[] src, int desSize){
        if(AndroidInstantRuntime.support($ipChange, "74095")){
            return (int[]) $ipChange.ipc$dispatch("74095", new Object[]{src,desSize});
        }
        int[] res = null;
        // Same rejection rules as zipWaveData: null, empty or desSize below 2 gives null.
        if(src == null || src.length == 0 || desSize < 2){
            return null;
        }
        res = new int[desSize];
        return res;
    }

    // 压缩波形数据到存储格式
    public static int[] zipWaveData(Integer[] src, int desSize){
        if(AndroidInstantRuntime.support($ipChange, "74099")){
            return (int[]) $ipChange.ipc$dispatch("74099", new Object[]{src,desSize});
        }
        if(src == null || src.length == 0 || desSize < 2){
            return null;
        }

        long timestamp = System.currentTimeMillis();
        int[] res = new int[desSize];

        // scale maps a source index to a target slot; for 10 samples and desSize 5 it is 0.5.
        float scale = (float)desSize / (float)src.length ;
        //fill local extremes to res
        int cursor = 1;
        int left = 0;
        int right = 0;
        // Only interior samples are tested, since each needs a neighbour on both sides.
        while(cursor + 1 < src.length){
            left = ConvertVoUtil.convertInteger(src[cursor -1]);
            right = ConvertVoUtil.convertInteger(src[cursor+1]);
            int value = ConvertVoUtil.convertInteger(src[cursor]);
            // The offset is rounded to the nearest slot: cursor 3 with scale 0.5 gives 1.5 + 0.5,
            // which is slot 2.
            int offset = (int)((cursor * scale) + 0.5);
            if (offset >= desSize){
                offset = desSize -1;
            }
            // Strict comparisons mean flat runs are neither peaks nor troughs. When several
            // extremes share a slot, the larger peak or the smaller trough wins.
            if(value > left && value > right){ //keep max
                // A 0 in res means the slot is empty, so an extreme whose value is 0 still counts
                // as empty and is filled again later.
                if(res[offset] == 0){ //just if nothing
                    res[offset] = value;
                }else{
                    res[offset] = (res[offset] >= value) ? res[offset] : value;
                }
            }else if(value < left && value < right){ //keep min
                if(res[offset] == 0){ //just if nothing
                    res[offset] = value;
                }else{
                    res[offset] = (res[offset] <= value) ? res[offset] : value;
                }

            }
            cursor++;
        }

        // fill empty entries of res with linear fill
        float dScale = (float)src.length / (float)desSize;
        for(int i = 0; i < desSize; i++){
            // Both ends are always overwritten with the first and last samples, even if an extreme
            // was stored there.
            if(i ==0){
                res[0] = ConvertVoUtil.convertInteger(src[0]);
            }else if(i == desSize -1){
                res[desSize-1] = ConvertVoUtil.convertInteger(src[src.length-1]);
            }else if(res[i] == 0){
                //linear fill
                float offset = i * dScale;
                int prePos = (int)offset;
                int postPos = (int)(offset+1);
                // Both neighbours are clamped to src.length - 2 (0 for a single sample), so the last
                // sample never takes part in interpolation.
                if(prePos  >= src.length - 1){
                    prePos = Math.max(src.length - 2, 0);
                }
                if(postPos >= src.length - 1){
                    postPos = Math.max(src.length - 2, 0);
                }
                if(prePos == postPos){
                    res[i] = ConvertVoUtil.convertInteger(src[prePos]);
                }else if(prePos < postPos){
                    // Each neighbour is weighted by the other's distance. With dScale 2.5, slot 1
                    // gives offset 2.5, prePos 2 and postPos 3, so the result is 0.5 * src[3] +
                    // 0.5 * src[2].
                    res[i] = (int) (((offset - prePos) * ConvertVoUtil.convertInteger(src[postPos])) + ((postPos - offset) * ConvertVoUtil.convertInteger(src[prePos])));
                }
            }
        }

        // The elapsed time is only written to the debug log; it does not change the result.
        timestamp = System.currentTimeMillis() - timestamp;
        RimetLog.d(TAG, "src size is " + src.length + ", desSize " + desSize + ", takes "+ timestamp +" ms");

        return res;
    }
}
