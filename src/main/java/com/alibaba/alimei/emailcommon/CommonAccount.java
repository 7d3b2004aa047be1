package com.alibaba.alimei.emailcommon;

/**
 * Sign-in settings of a third-party mailbox as the app stores them: the address and password,
 * the incoming (IMAP) server, port and SSL choice, the outgoing (SMTP) settings, and the OAuth
 * token when the mailbox signs in with one. The mail engine turns it into an {@link Account}.
 */
public class CommonAccount {

    private final String mail;
    private final String password;
    private final String server;
    private final String port;
    private final boolean ssl;

    private String smtpPassword;
    private String smtpServer;
    private String smtpPort;
    /** 0 plain, 1 SSL, 2 STARTTLS. */
    private int smtpSecurityType;

    private boolean enableSasl;
    private String oauthToken;

    public CommonAccount(String mail, String password, String server, String port, boolean ssl) {
        this.mail = mail;
        this.password = password;
        this.server = server;
        this.port = port;
        this.ssl = ssl;
    }

    public void setSmtp(String smtpPassword, String smtpServer, String smtpPort, int smtpSecurityType) {
        this.smtpPassword = smtpPassword;
        this.smtpServer = smtpServer;
        this.smtpPort = smtpPort;
        this.smtpSecurityType = smtpSecurityType;
    }

    public String getMail() {
        return mail;
    }

    public String getPassword() {
        return password;
    }

    public String getServer() {
        return server;
    }

    public String getPort() {
        return port;
    }

    public boolean isSsl() {
        return ssl;
    }

    public String getSmtpPassword() {
        return smtpPassword;
    }

    public String getSmtpServer() {
        return smtpServer;
    }

    public String getSmtpPort() {
        return smtpPort;
    }

    public int getSmtpSecurityType() {
        return smtpSecurityType;
    }

    public boolean isEnableSasl() {
        return enableSasl;
    }

    public void setEnableSasl(boolean enableSasl) {
        this.enableSasl = enableSasl;
    }

    public String getOauthToken() {
        return oauthToken;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
    }
}
