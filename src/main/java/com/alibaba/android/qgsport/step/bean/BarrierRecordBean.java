/*
 * Gathers, in one object, a step-sensor reading (step count and two time values), figures taken
 * from a stored record table (its time, the matching timestamp, and its first, last and total
 * steps) and flags worked out from that table (reboot, reboot today, validity). The constructor is
 * private, so an instance is made only by calling newBarrierRecordBean, chaining builder setters
 * and then build(). The bean keeps setters after it is built, so its values can still change.
 * toString renders the bean as JSON for logging.
 */
package com.alibaba.android.qgsport.step.bean;

import com.alibaba.android.qgsport.utils.FastJsonUtils;

public class BarrierRecordBean {

    /**
     * 传感器统计的当前数据步数
     */
    float sensorStep;
    long sensorTime;
    long sensorLwpTime;
    /** ----------- 记录表中的字段 --------------**/
    long recordTime; // 这个记录表的记录的时间
    long recordLwpTime; // 这个记录表的记录的时间所对应的timestamp
    float recordFirstStep; // 这个记录表的第一条数据的步数
    float recordLastStep; // 这个记录表的最后的步数

    // 计算整个表后的数据
    float recordTotalStep;
    boolean recordReboot; // 最后一条数据是否是重启前的数据
    boolean calRebootToady; // 重启动的那一条数据是否是今天发生的
    boolean calValid; // 按照上面的计算，是否都是正确有效的？
    /**
     * Copies every builder field once, so changing the builder after build() does not alter beans
     * already built.
     */
    private BarrierRecordBean(RecordBuilder builder){
        this.sensorStep = builder.sensorStep;
        this.sensorTime = builder.sensorTime;
        this.sensorLwpTime = builder.sensorLwpTime;
        this.recordTime = builder.recordTime;
        this.recordLwpTime = builder.recordLwpTime;
        this.recordFirstStep = builder.recordFirstStep;
        this.recordLastStep = builder.recordLastStep;
        this.recordTotalStep = builder.recordTotalStep;
        this.recordReboot = builder.recordReboot;
        this.calRebootToady = builder.calRebootToady;
        this.calValid = builder.calValid;
    }

    public float getRecordFirstStep() {
        return recordFirstStep;
    }

    public float getRecordLastStep() {
        return recordLastStep;
    }

    public long getRecordLwpTime() {
        return recordLwpTime;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public float getRecordTotalStep() {
        return recordTotalStep;
    }

    public long getSensorLwpTime() {
        return sensorLwpTime;
    }

    public float getSensorStep() {
        return sensorStep;
    }

    public long getSensorTime() {
        return sensorTime;
    }

    public boolean isCalRebootToady() {
        return calRebootToady;
    }

    public boolean isCalValid() {
        return calValid;
    }

    public boolean isRecordReboot() {
        return recordReboot;
    }

    /**
     * These setters let callers correct the computed flags and record figures after build()
     * without making a new builder.
     */
    public void setCalRebootToady(boolean calRebootToady) {
        this.calRebootToady = calRebootToady;
    }

    public void setCalValid(boolean calValid) {
        this.calValid = calValid;
    }

    public void setRecordFirstStep(float recordFirstStep) {
        this.recordFirstStep = recordFirstStep;
    }

    public void setRecordLastStep(float recordLastStep) {
        this.recordLastStep = recordLastStep;
    }

    public void setRecordLwpTime(long recordLwpTime) {
        this.recordLwpTime = recordLwpTime;
    }

    public void setRecordReboot(boolean recordReboot) {
        this.recordReboot = recordReboot;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setRecordTotalStep(float recordTotalStep) {
        this.recordTotalStep = recordTotalStep;
    }

    public void setSensorLwpTime(long sensorLwpTime) {
        this.sensorLwpTime = sensorLwpTime;
    }

    public void setSensorStep(float sensorStep) {
        this.sensorStep = sensorStep;
    }

    public void setSensorTime(long sensorTime) {
        this.sensorTime = sensorTime;
    }

    /**
     * Returns a fresh builder with every number at zero and every flag false; any value not set
     * before build() keeps that default. For example, setting only sensorStep(1200f) gives a bean
     * with recordTotalStep 0 and calValid false.
     */
    public static RecordBuilder newBarrierRecordBean(){
        return new RecordBuilder();
    }

    /**
     * Each builder method stores one value and returns the same builder so calls can be chained in
     * any order. If the same method is called twice, the last value wins.
     */
    public static final class RecordBuilder{
        private float sensorStep;
        private long sensorTime;
        private long sensorLwpTime;
        /** ----------- 记录表中的字段 --------------**/
        private long recordTime; // 这个记录表的记录的时间
        private long recordLwpTime; // 这个记录表的记录的时间所对应的timestamp
        private float recordFirstStep; // 这个记录表的第一条数据的步数
        private float recordLastStep; // 这个记录表的最后的步数

        // 计算整个表后的数据
        private float recordTotalStep;
        private boolean recordReboot; // 最后一条数据是否是重启前的数据
        private boolean calRebootToady; // 重启动的那一条数据是否是今天发生的
        /**
         * Whether the values computed above are all judged correct and valid.
         */
        private boolean calValid;

        private RecordBuilder(){

        }

        /**
         * Each call creates a new bean from the current builder values, so one builder can produce
         * several beans.
         */
        public BarrierRecordBean build(){
            return new BarrierRecordBean(this);
        }

        public RecordBuilder calRebootToady(boolean calRebootToady) {
            this.calRebootToady = calRebootToady;
            return this;
        }

        public RecordBuilder calValid(boolean calValid) {
            this.calValid = calValid;
            return this;
        }

        public RecordBuilder recordFirstStep(float recordFirstStep) {
            this.recordFirstStep = recordFirstStep;
            return this;
        }

        public RecordBuilder recordLastStep(float recordLastStep) {
            this.recordLastStep = recordLastStep;
            return this;
        }

        public RecordBuilder recordLwpTime(long recordLwpTime) {
            this.recordLwpTime = recordLwpTime;
            return this;
        }

        public RecordBuilder recordReboot(boolean recordReboot) {
            this.recordReboot = recordReboot;
            return this;
        }

        public RecordBuilder recordTime(long recordTime) {
            this.recordTime = recordTime;
            return this;
        }

        public RecordBuilder recordTotalStep(float recordTotalStep) {
            this.recordTotalStep = recordTotalStep;
            return this;
        }

        public RecordBuilder sensorLwpTime(long sensorLwpTime) {
            this.sensorLwpTime = sensorLwpTime;
            return this;
        }

        public RecordBuilder sensorStep(float sensorStep) {
            this.sensorStep = sensorStep;
            return this;
        }

        public RecordBuilder sensorTime(long sensorTime) {
            this.sensorTime = sensorTime;
            return this;
        }
    }


    @Override
    public String toString(){
        // Delegates to FastJsonUtils, so printing or logging the bean shows JSON rather than the
        // default class-and-hash string.
        return FastJsonUtils.parseToJson(this);
    }
}
