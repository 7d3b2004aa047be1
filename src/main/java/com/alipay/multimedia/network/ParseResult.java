package com.alipay.multimedia.network;

/**
 * Result of reading a value out of a local proxy URL: resultCode 0 is success (content holds the
 * value, value its number where there is one); any other code is a failure described by resultMsg.
 */
public class ParseResult {
    public int resultCode = 1;
    public String resultMsg;
    public String content;
    public int value;

    public boolean isSuccess() {
        return resultCode == 0;
    }

    @Override
    public String toString() {
        return "ParseResult{resultCode=" + resultCode + ", resultMsg=" + resultMsg + ", content=" + content
                + ", value=" + value + "}";
    }
}
