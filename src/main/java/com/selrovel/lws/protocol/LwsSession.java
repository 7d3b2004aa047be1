/*
 * Holds one session's id, AES key, expiry length and protocol version, together with a deadline
 * that starts unset.
 */
package com.selrovel.lws.protocol;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class LwsSession implements Serializable {
    private int expire = 2 * 60;
    private long expireTime = 0;
    private byte[] id;
    private byte[] aesKey;
    private int version;

    public LwsSession(byte[] id, byte[] aesKey, int expire, int version) {
        this.id = id;
        this.aesKey = aesKey;
        this.expire = expire;
        this.version = version;
    }

    public byte[] getAesKey() {
        return aesKey;
    }

    public int getExpire() {
        return expire;
    }

    public byte[] getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    /**
     * A session that has never been touched has expireTime 0, so it never reports itself as
     * expired.
     */
    public boolean isExpire() {
        long now = System.currentTimeMillis();
        return expireTime > 0 && now > expireTime;
    }

    /**
     * Pushes the deadline forward from now by expire, taken as minutes. With the default of 120
     * that is 7,200,000 ms.
     */
    public void touchExpire() {
        expireTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(expire);
    }
}
