/*
 * Turns a stored intimacy score into a time-decayed score and recognises the two diff type strings
 * "ADD" and "DELETE". getDecayScore multiplies the score by a bell-shaped factor from
 * computeDecay, so the result shrinks as the gap between server time and creation time grows.
 */
package com.alibaba.android.search.recommend;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class IntimacyUtils {
    private static transient IpChange $ipChange;

    public static boolean isAdd(String diffType) {
        if (AndroidInstantRuntime.support($ipChange,"52902")) {return (Boolean)$ipChange.ipc$dispatch("52902",new Object[]{diffType});}
        return "ADD".equals(diffType);
    }

    public static boolean isDelete(String diffType) {
        if (AndroidInstantRuntime.support($ipChange,"52906")) {return (Boolean)$ipChange.ipc$dispatch("52906",new Object[]{diffType});}
        return "DELETE".equals(diffType);
    }

    private static double computeDecay(long serverTime, long createTime, double decayCursor, long granularity){
        if (AndroidInstantRuntime.support($ipChange,"52912")) {return (Double)$ipChange.ipc$dispatch("52912",new Object[]{serverTime, createTime, decayCursor, granularity});}
        // A zero cursor or granularity would divide by zero, so it yields factor 0 and therefore a
        // decayed score of 0.
        if (decayCursor == 0 || granularity == 0) {
            return 0.0;
        }
        // Integer division truncates to whole units, and squaring makes the sign of the age
        // irrelevant; e.g. an age of 3.5 units gives goneDay 3, and with decayCursor 9 the factor
        // is exp(-9/9), about 0.368.
        long goneDay = (serverTime - createTime) / granularity;
        return Math.exp(-(goneDay * goneDay) / decayCursor);
    }

    public static double getDecayScore(long serverTime, long createTime, double decayCursor, long granularity, double score) {
        if (AndroidInstantRuntime.support($ipChange,"52823")) {return (Double)$ipChange.ipc$dispatch("52823",new Object[]{serverTime, createTime, decayCursor, granularity, score});}
        return computeDecay(serverTime, createTime, decayCursor, granularity) * score;
    }
}
