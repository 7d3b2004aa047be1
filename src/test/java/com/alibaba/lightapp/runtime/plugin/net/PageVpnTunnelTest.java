package com.alibaba.lightapp.runtime.plugin.net;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import standin.server.LwpServer;

/**
 * A page asks whether the company VPN's tunnel to its host is up (net.vpn.detectTunnel).
 * The VPN client is a host: here a loopback UDP socket answers its query as the client does, "0"
 * for a tunnel that is up, and the setting vpn.client points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public class PageVpnTunnelTest {

    private AppDriver driver;
    private DatagramSocket vpnClient;
    private volatile String query;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        vpnClient = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        System.setProperty("vpn.client", "127.0.0.1:" + vpnClient.getLocalPort());
        Thread answerer = new Thread(() -> {
            try {
                byte[] buf = new byte[256];
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                vpnClient.receive(in);
                query = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8);
                byte[] up = "0".getBytes(StandardCharsets.UTF_8);
                vpnClient.send(new DatagramPacket(up, up.length, in.getSocketAddress()));
            } catch (Exception e) {
                // closed by the test's end
            }
        });
        answerer.setDaemon(true);
        answerer.start();
    }

    @After
    public void tearDown() {
        vpnClient.close();
        System.clearProperty("vpn.client");
        driver.stop();
    }

    // net.vpn.detectTunnel asks the VPN client and answers that the tunnel is up
    @Test
    public void pageAsksWhetherTheTunnelIsUp() throws Exception {
        LwpServer.addUser("13800004247", "secret1", "Vera");
        HomeActivity home = driver.logInToHome("13800004247", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://oa.portal.example/intranet/index.html");

        String answer = page.call("net.vpn.detectTunnel", new JSONObject().put("vpnHost", "intranet.corp.example"));

        assertTrue(answer, answer.contains("\"online\":true"));
        assertTrue(query, query.contains("vpnhost=intranet.corp.example"));
    }
}
