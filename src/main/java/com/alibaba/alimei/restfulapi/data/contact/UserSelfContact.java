package com.alibaba.alimei.restfulapi.data.contact;

import java.util.List;

/**
 * The account owner's own contact card: names, addresses and aliases it may send as, default
 * sender, avatar, and the external POP and SMTP accounts bound to it.
 */
public class UserSelfContact {

    public String serverId;

    public String email;

    public String name;

    public String defName;

    public String defSendMail;

    public String avatarAddr;

    public List<String> aliases;

    public List<PopAccounts> popAccounts;

    public List<SmtpAccounts> smtpAccounts;

    public String getServerId() {
        return serverId;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getDefName() {
        return defName;
    }

    public String getDefSendMail() {
        return defSendMail;
    }

    public String getAvatarAddr() {
        return avatarAddr;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public List<PopAccounts> getPopAccounts() {
        return popAccounts;
    }

    public List<SmtpAccounts> getSmtpAccounts() {
        return smtpAccounts;
    }

    @Override
    public String toString() {
        return "UserSelfContact [serverId=" + serverId + ", email=" + email + ", name=" + name
                + ", aliases=" + aliases + "]";
    }
}
