/*
 * Supplies the ORM's cipher key by returning CipherUtil.encrypt() unchanged.
 */
package com.alibaba.dingtalk.cspace.mail.config;

import com.alibaba.alimei.orm.CipherGenerator;
import com.alibaba.dingtalk.cspace.mail.utils.CipherUtil;

public class AlimeiGenerator implements CipherGenerator {
    @Override
    public String genCipherKey() {
        return CipherUtil.encrypt();
    }
}
