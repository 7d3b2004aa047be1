/*
 * Checks whether a local VPN client reports a tunnel as online by sending one UDP query datagram
 * and waiting briefly for a reply. The query is a URL-style string carrying a fixed magic value
 * and the VPN host, and only an exact reply of "0" counts as online. Every failure results in
 * false.
 */
package com.alibaba.lightapp.runtime.plugin.net.vpn;

import android.text.TextUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class DTSangforTunnelSocket {
    private static final String TAG = "DTSangforTunnelSocket";
    private static final String SF_SEND_MAGIC = "SFL3VPN";
    private static final String SF_ACK_ONLINE = "0";
    /**
     * Receive timeout in milliseconds; if no reply comes in 200 ms, receive throws and the result
     * stays false.
     */
    private static final int DEFAULT_TIMEOUT = 200;
    /**
     * Reply buffer size; a longer reply is cut to 128 bytes.
     */
    private static final int DATA_LEN = 128;
    private static final String DEST_IP = "1.1.1.1";
    private static final int DEST_PORT = 1111;
    private static final String VPN_QUERY_REQUEST = "sfminiconnect://sslvpnclient/vpn_query?";

    // Sends a UDP query for the given VPN host; the tunnel counts as online when the reply is the ack "0"
    public static boolean detectTunnel(String vpnHost){
        byte[] receMsg = new byte[DATA_LEN];
        boolean isValid = false;
        DatagramSocket udpSocket = null;
        try{
            udpSocket = new DatagramSocket();
            byte[] sMsg = getSendMessage(vpnHost);
            // the setting vpn.client (host:port) points the query at another address of the VPN client
            String client = System.getProperty("vpn.client", DEST_IP + ":" + DEST_PORT);
            int colon = client.lastIndexOf(':');
            DatagramPacket sPack = new DatagramPacket(sMsg,sMsg.length, InetAddress.getByName(client.substring(0, colon)),Integer.parseInt(client.substring(colon + 1)));
            DatagramPacket revPack = new DatagramPacket(receMsg, receMsg.length);
            udpSocket.setSoTimeout(DEFAULT_TIMEOUT);
            udpSocket.send(sPack);
            udpSocket.receive(revPack);
            // Decodes only the bytes actually received, using the platform default charset.
            String revPackData = new String(revPack.getData(),revPack.getOffset(),
                    revPack.getLength());
            // The match is exact, so a reply such as "0\n" does not count as online.
            if(!TextUtils.isEmpty(revPackData) && SF_ACK_ONLINE.equals(revPackData)){
                isValid = true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
           // Closing in finally releases the socket on success, timeout and error alike.
           if(udpSocket!=null){
               udpSocket.close();
           }
        }
        return isValid;
    }

    private static byte[] getSendMessage(String vpnHost) {
        // vpnHost is inserted as given, without URL encoding, and the text is encoded with the
        // default charset.
        return String.format(VPN_QUERY_REQUEST+"magic=%s&vpnhost=%s",SF_SEND_MAGIC,vpnHost).getBytes();
    }
}
