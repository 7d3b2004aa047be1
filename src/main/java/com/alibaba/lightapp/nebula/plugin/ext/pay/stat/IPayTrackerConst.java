/*
 * Constant keys and values for the pay platform's click tracking: module, page, element names, the
 * argument key for a platform name, and status codes.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay.stat;

/**
 * report module, element and etc of payment
 */
public interface IPayTrackerConst {

    String MODULE_PAY_PLATFORM = "tiny_pay_platform";
    String PAGE_TYPE = "sttinyapp";
    String PAGE_NAME = "tinyapp_pay_detail";

    //CLICK
    String ELEMENT_PAY = "pay_btn";
    String ELEMENT_PLATFORM = "platform_btn";
    String ELEMENT_PAY_CANCEL = "cancel_pay_btn";

    String NAME = "name";

    String SUCCESS = "0";

    String FAIL = "1";
}
