/*
 * Mutable bag of optional details passed with each onTrackPoint call; unset string fields stay
 * null.
 */
package com.alibaba.wukong.im.monitor;

public class MonitorInfo {
    public String convType;
    public String msgType;
    // 网络协议
    public String netWorkProtocol;
    // 传输文件大小
    public long size;
    // 加载数据类型
    public String loadType;
    // 平均速度
    public String speed;
    //是否噪音
    public boolean isNoise;
    //错误码 默认为0
    public String errorCode = "0";
    //业务id 如会话id 文件路径
    public String cid;
    //附加标记
    public String tag;
    //UID
    public String uid;

    /**
     * Prints every field; uid comes before tag, which is not the order in which they are declared.
     */
    @Override
    public String toString() {
        return "MonitorInfo{" +
                "convType='" + convType + '\'' +
                ", msgType='" + msgType + '\'' +
                ", netWorkProtocol='" + netWorkProtocol + '\'' +
                ", size=" + size +
                ", loadType='" + loadType + '\'' +
                ", speed='" + speed + '\'' +
                ", isNoise=" + isNoise +
                ", errorCode='" + errorCode + '\'' +
                ", cid='" + cid + '\'' +
                ", uid='" + uid + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
