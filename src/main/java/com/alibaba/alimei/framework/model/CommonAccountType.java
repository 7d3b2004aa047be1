/*
 * Integer codes for the kinds of mail account; UserAccountModel.isCommonAccount treats every code
 * other than 0 and 1 as a common account.
 */
package com.alibaba.alimei.framework.model;

public class CommonAccountType {

    /** 企业邮箱 */
    public static final int TYPE_PRIVATE_COMPANY = 0;

    /** 个人邮箱 */
    public static final int TYPE_PRIVATE_PERSONAL = 1;

    /** IMAP */
    public static final int TYPE_IMAP = 10;

    /** POP */
    public static final int TYPE_POP = 11;

    /** Exchange */
    public static final int TYPE_EXCHANGE = 13;

}
