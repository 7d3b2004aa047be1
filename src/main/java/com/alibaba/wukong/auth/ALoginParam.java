/*
 * Holds the values taken out of an alogin token, the open id, signature, nonce, domain and
 * timestamp, as plain public fields.
 */
package com.alibaba.wukong.auth;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * alogin_token中参数处理后的封装类
 *
 */
public class ALoginParam {
    public static transient volatile IpChange $ipChange;

    public long openId;             //openId
    public String signature;        //签名
    public String nonce;            //随机数
    public String domain;           //域名
    public long timestamp;          //时间戳
}
