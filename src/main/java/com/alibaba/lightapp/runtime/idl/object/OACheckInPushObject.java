/*
 * Turns an OACheckInPushModel into a serializable check-in record. Numeric fields arriving as
 * strings become longs or ints (0 when they cannot be read), and the WiFi and position lists are
 * joined into single strings. Accuracy entries whose string keys parse as ints are re-keyed by
 * Integer. Fields the model does not carry start at -1 and mIsFinished starts false. isValid and
 * isExpire then judge the record against its corp, check-in points and check date.
 */
package com.alibaba.lightapp.runtime.idl.object;

import android.text.TextUtils;

import com.pnf.dex2jar7;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import unnamed.ListUtils;
import unnamed.OACheckInPushModel;
import unnamed.TimeUtils;
import unnamed.ValueUtils;

/**
 * 服务器主动签到对象
 */
public class OACheckInPushObject implements Serializable {
    private static final long serialVersionUID = -5207717882253558325L;
    /**
     * Formatting to yyyyMMdd strips the time of day, and fixed-width digit strings compare
     * lexicographically in calendar order, so isExpire can use a plain String.compareTo.
     */
    private static final SimpleDateFormat DATE_FORMATER = new SimpleDateFormat("yyyyMMdd");
    /** planId */
    public long mPlanId;
    /** corpId */
    public String mCorpId;
    /** WiFi列表 */
    public String mWifiList;
    /** 自动签到period */
    public int mCheckTimes;
    /** 是否匹配 */
    public int mHasMatched;
    /** 甄别idl里面是未使用的属性 */
    public int mFuzzyMatch;
    /** 用户需要在签到点的偏移空间 */
    public int mMaxOffset;
    /** 签到点 */
    public String mPositionList;
    /** 签到精度 */
    public Map<Integer, Double> mAccuracyMap;
    /** 签到开始日期 */
    public long mStartDate;
    /** 签到结束日期 */
    public long mEndDate;
    /** 签到日期 */
    public long mCheckDate;
    /** 计算出来的最小距离, delta */
    public float mMiniDistance;
    /** 是否已经进行签到计算了,签到中为false,完成了为true */
    public volatile boolean mIsFinished = false;
    /**
     * fromIDLModel never sets this, so it stays 0 unless a caller assigns it.
     */
    public long mDelayTime = 0;


    public OACheckInPushObject() {

    }

    /**
     * A null model yields null rather than an empty record, so callers must null-check.
     */
    public static OACheckInPushObject fromIDLModel(OACheckInPushModel model) {
        if (model == null) {
            return null;
        }
        OACheckInPushObject object = new OACheckInPushObject();
        object.mPlanId = ValueUtils.toLong(model.planId, 0L);
        object.mCorpId = model.corpId;
        object.mStartDate = ValueUtils.toLong(model.startDate, 0L);
        object.mEndDate = ValueUtils.toLong(model.endDate, 0L);
        object.mWifiList = ListUtils.join(model.wifiList);
        object.mPositionList = ListUtils.join(model.positionList);
        object.mCheckDate = ValueUtils.toLong(model.checkDate, 0L);
        if (model.accuracy != null) {
            Map<String, Double> accuracyMap = model.accuracy.accuracyMap;
            if (accuracyMap != null && !accuracyMap.isEmpty()) {
                // The map is only created when the source map has entries; otherwise mAccuracyMap
                // stays null.
                object.mAccuracyMap = new HashMap<Integer, Double>();
                for (Map.Entry<String, Double> entry : accuracyMap.entrySet()) {
                    String key = entry.getKey();
                    // Keys that do not parse as ints are dropped, and null values become 0.0
                    // through getModelDouble.
                    if (ValueUtils.isInt(key)) {
                        object.mAccuracyMap.put(ValueUtils.toInt(key, 0), getModelDouble(entry.getValue()));
                    }
                }
            }
            // Without an accuracy block mMaxOffset keeps its default of 0.
            object.mMaxOffset = ValueUtils.toInt(model.accuracy.maxOffset, 0);
        }
        object.mCheckTimes = -1;
        object.mHasMatched = -1;
        object.mFuzzyMatch = -1;
        object.mMiniDistance = -1f;
        object.mIsFinished = false;

        return object;
    }

    private static Double getModelDouble(Double d) {
        return d == null ? Double.valueOf(0) : d;
    }

    /**
     * 是否有效,corpId和签到点信息不能为空
     */
    public boolean isValid() {
        // Valid needs a non-empty corpId plus at least one non-empty joined string, WiFi or
        // position.
        return !TextUtils.isEmpty(mCorpId)
                && (!TextUtils.isEmpty(mWifiList) || !TextUtils.isEmpty(mPositionList));
    }

    /**
     * 是否过期: 过了签到日
     */
    public boolean isExpire() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // Expired only when today's day string sorts strictly after the check day's. The same day
        // is not expired, and a check date one day earlier than today is.
        String todayStr = DATE_FORMATER.format(TimeUtils.currentTimeMillis());
        String checkDateStr = DATE_FORMATER.format(mCheckDate);

        if (todayStr.compareTo(checkDateStr) > 0) { //起始签到日比现在还早了,作废
            return true;
        }
        return false;
    }

    public boolean isFinished() {
        return this.mIsFinished;
    }

    public void setFinished(boolean finished) {
        this.mIsFinished = finished;
    }

}
