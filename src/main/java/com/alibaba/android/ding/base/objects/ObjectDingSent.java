package com.alibaba.android.ding.base.objects;

import unnamed.ObservableValue;

/**
 * 发送出去的钉
 */

public final class ObjectDingSent extends ObjectDing {

    /** 发送钉的的状态*/
    public enum StatusDing {
        Initialization(0),
        Notifying(1),       //  消息周知阶段
        Waiting(2),
        Completed(3),
        Unknown(127);
        private final int value;

        StatusDing(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Values outside 0 to 3 map to Unknown instead of throwing; this int overload sits beside
         * the enum's own valueOf(String).
         */
        public static StatusDing valueOf(int value) {
            switch (value) {
                case 0:
                    return Initialization;
                case 1:
                    return Notifying;
                case 2:
                    return Waiting;
                case 3:
                    return Completed;
                default:
                    return Unknown;
            }
        }
    }

    /** 发送进度*/
    public ObservableValue<Long> progress = new ObservableValue<>(0L, 0L);

    /** 状态*/
    public ObservableValue<StatusDing> status = new ObservableValue<>(StatusDing.Unknown, StatusDing.Unknown);

    protected String ownerId = null;
}
