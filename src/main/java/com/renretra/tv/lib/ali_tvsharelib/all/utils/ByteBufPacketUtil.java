package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ByteBufPacketUtil {
    /**
     * @param inBuf encoded byte buf
     * @return null means invalid parse input
     */
    public static byte[] decodeByteArrFromByteBuffer(ByteBuffer inBuf) {
        int byteCnt = inBuf.getInt();
        byte[] ret = null;
        if (byteCnt < 0) {
        } else if (0 == byteCnt) {
            ret = new byte[0];
        } else if (inBuf.remaining() < byteCnt) {
        } else {
            ret = new byte[byteCnt];
            inBuf.get(ret);
        }
        return ret;
    }

    /**
     * UTF-8 is used to encode string
     *
     * @param inBuf encoded byte buf
     * @return "" means invalid parse input
     */
    public static String decodeStringFromByteBuffer(ByteBuffer inBuf) {
        int byteCnt = inBuf.getInt();
        String ret = "";
        if (byteCnt < 0) {
        } else if (0 == byteCnt) {
        } else if (inBuf.remaining() < byteCnt) {
        } else {
            ret = new String(inBuf.array(), inBuf.position(), byteCnt, Charset.forName("UTF-8"));
            ((Buffer) inBuf).position(inBuf.position() + byteCnt);
        }

        if (!StrUtil.isValidStr(ret)) {
            ret = "";
        }
        return ret;
    }

    /**
     * encoded format: {@code [ByteCount:4][Bytes:n]}
     *
     * @param byteArray nullable
     * @param outBuf    buffer for write data
     */
    public static void encodeByteArrToByteBuffer(byte[] byteArray, ByteBuffer outBuf) {
        if (null == byteArray || 0 == byteArray.length) {
            outBuf.putInt(0);
        } else {
            outBuf.putInt(byteArray.length);
            outBuf.put(byteArray);
        }
    }

    /**
     * encoded format: {@code [ByteCount:4][Bytes:n]}
     *
     * @param str    nullable
     * @param outBuf buffer for write data
     */
    public static void encodeStringToByteBuffer(String str, ByteBuffer outBuf) {
        if (!StrUtil.isValidStr(str)) {
            outBuf.putInt(0);
        } else {
            byte[] rawBuf = str.getBytes(Charset.forName("UTF-8"));
            outBuf.putInt(rawBuf.length);
            outBuf.put(rawBuf);
        }
    }

    public static int getByteArrEncodeSize(byte[] byteArr) {
        return 4 + (null != byteArr ? byteArr.length : 0);
    }

    public static int getStringEncodeSize(String str) {
        return 4 + (StrUtil.isValidStr(str) ? str.getBytes().length : 0);
    }
}
