/*
 * Builds and reads a CALL packet. The target class, method and message id are stored as string
 * attributes in the packet body, and any payload is stored as the body's raw data. Each setter
 * skips null or empty strings, so an absent field is left to whatever PackBody.getStringAttr
 * returns for a missing attribute.
 */
package com.alibaba.doraemon.impl.nfcprotocol;

import android.text.TextUtils;

public class Call extends Packet {

    /**
     * Each code is the attribute type byte used to store that field in the packet body.
     */
    enum AttrType {
        CLASS(0),
        METHOD(1),
        MessageId(2),;

        public int code;

        private AttrType(int code) {
            this.code = code;
        }
    }

    public Call() {
        super(NfcDataPack.PACKET_VERSION, PacketType.CALL, NfcDataPack.PACKET_MAGIC_NUMBER);
    }

    public Call(PackHeader packHeader, PackBody packBody) {
        super(packHeader, packBody);
    }

    public String clz() {
        return mPackBody.getStringAttr(AttrType.CLASS.code);
    }

    public void clz(String clz) {
        if (!TextUtils.isEmpty(clz)) {
            mPackBody.addAttr(AttrType.CLASS.code, clz);
        }
    }

    public String method() {
        return mPackBody.getStringAttr(AttrType.METHOD.code);
    }

    public void method(String method) {
        if (!TextUtils.isEmpty(method)) {
            mPackBody.addAttr(AttrType.METHOD.code, method);
        }
    }

    public String messageId() {
        return mPackBody.getStringAttr(AttrType.MessageId.code);
    }

    public void messageId(String msgId) {
        if (!TextUtils.isEmpty(msgId)) {
            mPackBody.addAttr(AttrType.MessageId.code, msgId);
        }
    }

    public void body(byte[] data) {
        mPackBody.setData(data);
    }

    public byte[] body() {
        return mPackBody.data();
    }

}
