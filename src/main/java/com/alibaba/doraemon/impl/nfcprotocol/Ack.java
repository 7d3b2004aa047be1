package com.alibaba.doraemon.impl.nfcprotocol;

import android.text.TextUtils;

/**
 * The answer to a Call: carries the class, method and message id of the call it answers, and the
 * result in its body. Attribute codes are the same as Call's.
 */
public class Ack extends Packet {

    public Ack() {
        super(NfcDataPack.PACKET_VERSION, PacketType.ACK, NfcDataPack.PACKET_MAGIC_NUMBER);
    }

    public Ack(PackHeader packHeader, PackBody packBody) {
        super(packHeader, packBody);
    }

    public String clz() {
        return mPackBody.getStringAttr(Call.AttrType.CLASS.code);
    }

    public void clz(String clz) {
        if (!TextUtils.isEmpty(clz)) {
            mPackBody.addAttr(Call.AttrType.CLASS.code, clz);
        }
    }

    public String method() {
        return mPackBody.getStringAttr(Call.AttrType.METHOD.code);
    }

    public void method(String method) {
        if (!TextUtils.isEmpty(method)) {
            mPackBody.addAttr(Call.AttrType.METHOD.code, method);
        }
    }

    public String messageId() {
        return mPackBody.getStringAttr(Call.AttrType.MessageId.code);
    }

    public void messageId(String msgId) {
        if (!TextUtils.isEmpty(msgId)) {
            mPackBody.addAttr(Call.AttrType.MessageId.code, msgId);
        }
    }

    public void body(byte[] data) {
        mPackBody.setData(data);
    }

    public byte[] body() {
        return mPackBody.data();
    }
}
