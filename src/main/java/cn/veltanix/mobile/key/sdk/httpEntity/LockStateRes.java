/*
 * Serializable lock-state record; ResponseDialogCallback fills only msg, when the server returns
 * code 811030.
 */
package cn.veltanix.mobile.key.sdk.httpEntity;

import java.io.Serializable;

/**
 * 锁定状态的返回实体类
 */
public class LockStateRes implements Serializable {
    public String lockState;
    public String msg;
    public String remainTime;

}
