/*
 * Describes the reported state of one device: its kind, when it last changed, whether the record
 * is an action or a status, and the value. status() holds ONLINE or OFFLINE when type() is STATUS.
 * StatusType maps integer codes to enum constants, and DeviceType groups the int codes for device
 * kinds.
 */
package com.alibaba.wukong.im;

import java.io.Serializable;

/**
 * 
 * 设备状态
 *
 * 
 */
public interface DeviceStatus extends Serializable {
    /**
     * 设备在线
     */
    public static final int ONLINE = 1;

    public static final int OFFLINE = 2;

    /**
     * DeviceType 设备类型
     * 
     * @see DeviceType
     * @return 设备类型
     */
    public int deviceType();

    /**
     * time 设备最后一次状态变化的时间戳
     * 
     * @return 时间戳
     */
    public long time();

    /**
     * StatusType 状态类型
     * 
     * @see StatusType
     * @return 状态类型
     */
    public StatusType type();

    /**
     * status 状态值
     * 
     * 当type为STATUS时，status取值： ONLINE(1) OFFLINE(2)
     * 
     * @return 状态值
     */
    public int status();

    /**
     * StatusType 状态类型
     *
     * 
     */
    public enum StatusType {
        /** 未知的 */
        UNKNOWN(-1),
        /** 行为 */
        ACTION(1),
        /** 状态 */
        STATUS(2);

        private int type;

        StatusType(int type) {
            this.type = type;
        }

        public int getValue() {
            return this.type;
        }

        /**
         * Scans values() in order. Any unmatched int, such as 5, returns UNKNOWN instead of null
         * or an exception, so callers need no null check.
         */
        public static StatusType fromValue(int type) {
            StatusType[] values = StatusType.values();
            for (StatusType st : values) {
                if (st.getValue() == type)
                    return st;
            }
            return StatusType.UNKNOWN;
        }
    }

    /**
     * Plain int constants rather than an enum, so deviceType() can return any code, including
     * codes not listed here.
     */
    class DeviceType {

        public static final int UNKNOWN = -1;
        public static final int DEFAULT = 0;
        public static final int WEB = 1;
        public static final int ANDROID = 2;
        public static final int IOS = 3;
        public static final int MAC = 4;
        public static final int WIN = 5;
        public static final int IPAD = 6;
    }
}
