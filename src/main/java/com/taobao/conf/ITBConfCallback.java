/*
 * Receives call, media, network and diagnostic events from the conference engine. An
 * implementation is handed to TBConf.registerCallback. Events identify their call either by
 * confId/deviceId or by conversationCode.
 */
package com.taobao.conf;

public interface ITBConfCallback {


    /**
     * Unlike most events, this one has no confId or conversationCode. It carries only a numeric
     * code, a deviceId and a message.
     */
    void onErrorOcurr(int code, String deviceId, String errMsg);

    void onMakeCallReady(String confId, String deviceId);

    void onMakeCallFailed(String confId, int code);

    void onReceiveRing(String confId, String deviceId, String userId, boolean isVideo);

    void onReceiveRedirect(String confId, String deviceId);

    void onAnswer(String confId, String deviceId, boolean success, boolean isVideo);

    /**
     * Carries the most fields of any event: a video flag, a nickname, a devices string, a numeric
     * state and a text description.
     */
    void onAlerting(String confId, String deviceId, boolean isVideo, String nickname, String devices, int state, String desc);

    void onAudioVolume(String conversationCode, int volume);

    void onConnected(String conversationCode, String userId);

    void onDisconnected(String deviceId, String userId, int reason, String desc);

    void onMicVolume(String conversationCode, int volume);

    void onMediaStart(String conversationCode, String userId);

    void onAbnormWarning(String deviceId, String errMsg);

    void onCallingWarning(String deviceId, int errorCode,String errMsg);

    void onConnectedTimeout(String deviceId, int userNum);

    void onRecvDataTimeoutWarning(String deviceId, int errorCode, String errMsg);

    /**
     * Reports registration with a boolean outcome and an int uid, whereas the other events carry
     * string identifiers.
     */
    void onRegisterStatus(boolean isSuccess,int uid);

    void onRemoteVideoFilter(String deviceId, String filter, String userId);

    void onVideoRate(String deviceId, int width, int height);

    void onVideoEnable(String deviceId, String userId, boolean enable);

    void onHangup(String conversationCode, String userId, int reason, String desc);

    void onTransportIntensit(int uplinkIntensity, int downlinkIntensity);

    void onDebugView(String devices);

    void onFetchLocalRender();

    void onFetchRemoteRender();

    void onRecNoMicWarning(int warningType);

    void onSessionStatLog(String log, int logLevel, int enumType);
}
