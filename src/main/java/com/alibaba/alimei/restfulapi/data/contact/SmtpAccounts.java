/*
 * Serializable holder of one send-as address, with a no-argument constructor and one that takes
 * the value.
 */
package com.alibaba.alimei.restfulapi.data.contact;

import java.io.Serializable;

/**
 * An external address the account may send as, through its SMTP server.
 */
public class SmtpAccounts implements Serializable {

    /**
     * A fixed id keeps serialized forms readable across builds while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public String smtpAccounts;

    public SmtpAccounts() {
    }

    public SmtpAccounts(String smtpAccounts) {
        this.smtpAccounts = smtpAccounts;
    }

    public String getSmtpAccounts() {
        return smtpAccounts;
    }

    public void setSmtpAccounts(String smtpAccounts) {
        this.smtpAccounts = smtpAccounts;
    }

    @Override
    public String toString() {
        // String.valueOf prints an unset address as the text null instead of throwing.
        return String.valueOf(smtpAccounts);
    }
}
