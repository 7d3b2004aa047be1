package com.alibaba.selrovel.xpn;

/**
 * Receives pass-through messages that arrive through a vendor push channel.
 */
public interface XpnMessageReceiver {

    /**
     * @param platform the channel's type (see AliveManager.XpnType)
     * @param content  the message as the vendor delivered it
     */
    void onReceived(int platform, byte[] content);
}
