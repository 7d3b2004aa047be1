/*
 * Holder for a single message string; unlike its neighbours, it is not Serializable.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

/**
 * LockState对应的错误提示信息实体类
 */
public class LockTipMsgRes {
    public String msg;
}
