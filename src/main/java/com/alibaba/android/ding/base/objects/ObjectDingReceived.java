package com.alibaba.android.ding.base.objects;

/**
 * 接收到的钉
 *
 */
public class ObjectDingReceived extends ObjectDing {

}
