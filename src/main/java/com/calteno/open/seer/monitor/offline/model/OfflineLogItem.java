/*
 * Holds one offline log record: a row id, the common params as JSON, module, point, target, dim
 * and measure strings, and a timestamp. Instances come from ReusablePool through create, which
 * hands the eight values to fill in a fixed order. release returns the item to the pool, so a
 * caller must drop its reference afterwards. clean resets all eight fields to zero or null.
 */
package com.calteno.open.seer.monitor.offline.model;

import com.calteno.open.seer.util.reuse.IReusable;
import com.calteno.open.seer.util.reuse.ReusablePool;

public class OfflineLogItem implements IReusable {

    /**
     * id and time are autoboxed to Long here, and fill casts them back by position.
     */
    public static OfflineLogItem create(
            long id, String module, String point, String target,
            String commonParams, String dim, String measure, long time) {
        return ReusablePool.obtain(OfflineLogItem.class,
                id, module, point, target, commonParams, dim, measure, time);
    }

    /**
     * 主键id
     */
    private long logId;

    /**
     * 公参序列化后的 JSON
     */
    private String params;

    private String module;

    private String point;

    private String target;

    private String dim;

    private String measure;

    private long time;

    /**
     * The constructor is private, so outside code gets items only through create.
     */
    private OfflineLogItem() {

    }

    @Override
    public void clean() {
        setId(0);
        setModule(null);
        setPoint(null);
        setTarget(null);
        setParams(null);
        setDim(null);
        setMeasure(null);
        setTime(0);
    }

    @Override
    public void fill(Object... values) {
        // The indexes 0 to 7 follow create's argument order. The (long) casts need Long objects,
        // so an Integer at index 0 or 7 would throw ClassCastException.
        setId((long) values[0]);
        setModule((String) values[1]);
        setPoint((String) values[2]);
        setTarget((String) values[3]);
        setParams((String) values[4]);
        setDim((String) values[5]);
        setMeasure((String) values[6]);
        setTime((long) values[7]);
    }

    public String getDim() {
        return dim;
    }

    public long getId() {
        return logId;
    }

    public String getMeasure() {
        return measure;
    }

    public String getModule() {
        return module;
    }

    public String getParams() {
        return params;
    }

    public String getPoint() {
        return point;
    }

    public String getTarget() {
        return target;
    }

    public long getTime() {
        return time;
    }

    /**
     * After recycling, create may hand this same object out again with new values.
     */
    public void release() {
        ReusablePool.recycle(this);
    }

    public void setDim(String dim) {
        this.dim = dim;
    }

    public void setId(long id) {
        this.logId = id;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // module, point and params are left out of this text.
        return "OfflineLogItem{" +
                "id=" + logId +
                ", mTarget='" + target + '\'' +
                ", mDim='" + dim + '\'' +
                ", mMeasure='" + measure + '\'' +
                ", mTime=" + time +
                '}';
    }
}
