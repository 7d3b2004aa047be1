package com.alibaba.android.uc.business.ugc.ai.service.http.config;

/**
 * Where the AI edit chat service sends its requests and with which credentials.
 */
public interface IAiEditConfigProvider {

    String getApiHost();

    String getChatSendPath();

    String getApiAppKey();

    String getApiAppSecret();

    /** Access token of the signed-in user; read on every call so a refreshed token is used. */
    String getToken();

    /** Current user id, or null when nobody is signed in. */
    String getUid();

    String getTicketPublicKey();
}
