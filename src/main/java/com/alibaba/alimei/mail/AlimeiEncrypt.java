package com.alibaba.alimei.mail;

/**
 * The mail module's encryption of the mail databases and stored secrets: the same as the drive's
 * {@link com.alibaba.dingtalk.cspace.mail.AlimeiEncrypt}, under the mail module's package.
 */
public class AlimeiEncrypt extends com.alibaba.dingtalk.cspace.mail.AlimeiEncrypt {

    public AlimeiEncrypt() {
        super();
    }
}
