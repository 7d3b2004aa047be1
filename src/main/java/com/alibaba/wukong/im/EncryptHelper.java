package com.alibaba.wukong.im;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * 加密Helper
 */
public interface EncryptHelper {

    /**
     * Values returned by encrypt and decrypt. Only 1 and 3 are defined, so do not assume a
     * contiguous range.
     */
    class ResultCode {
        public static transient volatile IpChange $ipChange;
        public static final int SUCCESS = 1;
        public static final int FAILURE_TEMPORARILY = 3;
    }

    /**
     * 消息内容加密，需要保证 Message.messageContent 和 Message.messageStructContent 同时被加密
     *
     * @param message the message to be encrypted
     * @return ResultCode
     */
    int encrypt(Message message);

    /**
     * 消息内容解密，需要保证 Message.messageContent 和 Message.messageStructContent 同时被解密
     *
     * @param message the message to be decrypted
     * @return ResultCode
     */
    int decrypt(Message message);
}
