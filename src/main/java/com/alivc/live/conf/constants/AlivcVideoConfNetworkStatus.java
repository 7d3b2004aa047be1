package com.alivc.live.conf.constants;

/**
 * 网络状态。声明顺序与 RTC SDK 网络质量的取值 0 到 6 一致，AlivcConvertUtil 按该值取 values() 下标。
 */
public enum AlivcVideoConfNetworkStatus {
    Network_Excellent(0),
    Network_Good(1),
    Network_Poor(2),
    Network_Bad(3),
    Network_VeryBad(4),
    Network_Disconnected(5),
    Network_Unknown(6);

    private final int value;

    AlivcVideoConfNetworkStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
