package com.alivc.live.conf.constants;

/**
 * 日志级别。按序号对应 RTC SDK 的 AliRtcLogLevel，两者须保持同样的顺序和个数。
 */
public enum AlivcVideoConfLogLevel {
    AlivcVideoConfLogLevelDump(0),
    AlivcVideoConfLogLevelDebug(1),
    AlivcVideoConfLogLevelVerbose(2),
    AlivcVideoConfLogLevelInfo(3),
    AlivcVideoConfLogLevelWarn(4),
    AlivcVideoConfLogLevelError(5),
    AlivcVideoConfLogLevelFatal(6),
    AlivcVideoConfLogLevelNone(7);

    private final int value;

    AlivcVideoConfLogLevel(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
