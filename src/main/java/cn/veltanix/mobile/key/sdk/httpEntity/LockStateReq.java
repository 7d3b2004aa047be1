package cn.veltanix.mobile.key.sdk.httpEntity;

import java.io.Serializable;

/**
 * 锁定密钥的请求实体类
 */
public class LockStateReq implements Serializable {
    /** The key id: 32 characters of the key name after the device serial. */
    public String keyId;
    /** 3 locks the key while its password is changed. */
    public int type;
    /** Signature over this request without the sign field. */
    public String sign;
}
