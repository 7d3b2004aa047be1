/*
 * Integer codes one through four for subscribing, cancelling a subscription, starring and
 * cancelling a star.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.bean;

public @interface STSubscribeOperationType {

    int OPERATION_TYPE_SUBSCRIBE = 1;

    int OPERATION_TYPE_CANCEL_SUBSCRIBE = 2;

    int OPERATION_TYPE_STAR = 3;

    int OPERATION_TYPE_CANCEL_STAR = 4;
}
