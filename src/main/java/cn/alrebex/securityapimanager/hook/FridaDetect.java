package cn.alrebex.securityapimanager.hook;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Looks for a Frida server: its default port open on this device.
 */
public final class FridaDetect {

    private static final int FRIDA_PORT = 27042;

    private FridaDetect() {
    }

    public static boolean isFridaServerRunning() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress("127.0.0.1", FRIDA_PORT), 200);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignore) {
                // probe only
            }
        }
    }
}
