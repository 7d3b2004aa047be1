package com.alibaba.wukong.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.selrovel.protocol.media.MediaIdManager;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import standin.server.AguaServices;
import standin.server.GatewayServices;
import standin.server.ImBootServices;
import standin.server.LwpServer;
import standin.server.MediaServices;
import standin.server.ShellServices;
import standin.server.TraceServices;

/**
 * With monitoring on, the IM SDK's track points go through IIMMonitorImpl (registered by
 * IMServiceConfig) to the app's statistics and up to the server; and when the server asks the app
 * for its IM SDK log of the day ("/s/log" push) the SDK packs its trace, uploads the archive and
 * announces the archive's address to the log server (FireeyeLogI/sendUrl).
 */
@RunWith(RobolectricTestRunner.class)
public class ImMonitorUploadTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the security image holds the public key the app checks the server's signed answers with
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The IM SDK's track points (IIMMonitorImpl) and the client log the server asks for reach the server
    @Test
    public void trackPointsAndAskedLogReachTheServer() throws Exception {
        // monitoring on, as the server's statistics config sets it
        Map<String, Object> monitor = new LinkedHashMap<>();
        monitor.put("sample", 1);
        monitor.put("offline_enable", false);
        monitor.put("store_timer", 10000);
        monitor.put("upload_timer", 10000);
        monitor.put("memory_logs", 10);
        AguaServices.publish("SEER_CONFIG", "monitor", monitor);
        long uid = LwpServer.addUser("13900000213", "secret1", "Lou");
        assertNotNull("not logged in", driver.logInToHome("13900000213", "secret1"));
        assertTrue("not online", driver.idleUntil(() -> LwpServer.isOnline(uid)));

        assertTrue("the statistics config was not fetched",
                driver.idleUntil(() -> AguaEntry.getInstance().getValue("SEER_CONFIG", "").contains("sample")));

        // the chat list asks the SDK for the newest chats; the SDK's "conv" point reaches the
        // monitor intake
        IMEngine.getIMService(ConversationService.class).listConversations(null, 0, 3);
        boolean tracked = false;
        for (int i = 0; i < 3 && !tracked; i++) {
            tracked = driver.idleUntil(() -> GatewayServices.performanceLogs(uid, "conv").stream()
                    .anyMatch(l -> "IM_Module".equals(l.module) && l.values != null && !l.values.isEmpty()
                            && l.values.get(0).dim.contains("\"imsdk_version\"")));
        }
        assertTrue("no IM track point reached the server", tracked);

        // the server asks for the SDK log of the day ("/s/log")
        assertEquals(1, ImBootServices.askForLog(uid, System.currentTimeMillis()));
        assertTrue("the archive's address did not reach the server", driver.idleUntil(() -> !TraceServices.traceUrls(uid).isEmpty()));
        List<MediaServices.Media> archives = MediaServices.mediaOf(uid);
        assertEquals(1, archives.size());
        // the address announced is the uploaded archive's; the archive is the SDK's packed log
        assertEquals(List.of(MediaIdManager.transferToHttpUrl(archives.get(0).mediaId)), TraceServices.traceUrls(uid));
        assertTrue("not a packed log", gunzip(archives.get(0).bytes()).contains("\"app_version\""));
    }

    private static String gunzip(byte[] bytes) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
