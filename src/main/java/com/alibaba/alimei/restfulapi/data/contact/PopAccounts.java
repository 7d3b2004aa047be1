package com.alibaba.alimei.restfulapi.data.contact;

import java.io.Serializable;

/**
 * An external POP mailbox collected into the account, which can also be used as sender.
 */
public class PopAccounts implements Serializable {

    private static final long serialVersionUID = 1L;

    public String popAccount;

    public PopAccounts() {
    }

    public PopAccounts(String popAccount) {
        this.popAccount = popAccount;
    }

    public String getPopAccount() {
        return popAccount;
    }

    public void setPopAccount(String popAccount) {
        this.popAccount = popAccount;
    }

    @Override
    public String toString() {
        return String.valueOf(popAccount);
    }
}
