package com.taobao.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.activities.TeleConfDirectCallActivity;
import com.alibaba.android.teleconf.activities.TeleConfWaitingActivity;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.wukong.openav.external.AVError;
import com.alibaba.wukong.openav.external.IAVSession;
import com.alibaba.wukong.openav.internal.engine.AVCore;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.conf.NativeConfEngine;
import standin.server.AvChannelServices;
import standin.server.LwpServer;
import unnamed.AVCallManagerImpl;
import unnamed.AVEngineManager;
import unnamed.ConfigLoader;

/**
 * The conference channel. A VoIP call from the waiting page prepares the call manager,
 * which starts the SDK's AV core; the conference engine (a native library, a host) then asks the
 * server through TBConfExternal for the user's AV config, the media route and the device's audio
 * bulk delay, and posts its call log. The test makes the engine's calls
 * (TBConfExternal.OnSendLWPRequest, which the engine calls through JNI): the config reaches the
 * engine's config store with its expiry, a second config request while it holds is not sent, the
 * route and delay are kept for the engine, and the server holds the posted log.
 * The conference engine's Java handle (TBConf) as the AV core starts it: the core's engine
 * client makes it and registers the core as its callback; the engine (a host: its stand-in
 * NativeConfEngine) then reports a peer's invite, and the core keeps the incoming session, accepts
 * it through the engine and keeps it talking with that peer once the engine reports it connected;
 * a second invite while the core is busy is rejected through the engine as "in a VoIP call".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeConfEngine.class, instrumentedPackages = "unnamed.TBConfClient")
public class ConfChannelTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void engineRequestsGoThroughTheChannel() throws Exception {
        long uid = LwpServer.addUser("13600052341", "secret1", "Hana");
        long bob = LwpServer.addUser("13600052342", "secret1", "Bob");
        Map<String, Object> config = new HashMap<>();
        config.put("aec_mode", 2);
        config.put("codec", "opus");
        AvChannelServices.setUserConfig("wukong-av", config);
        AvChannelServices.setRoute("wukong-av", "{\"relay\":\"127.0.0.1:3478\"}");
        AvChannelServices.setBulkDelay("did-1", "{\"delay\":120}");
        HomeActivity home = driver.logInToHome("13600052341", "secret1");
        assertNotNull("not logged in", home);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));

        // the user's call link (/page/directCreateCall, type 1: a VoIP call) places the call
        MainModuleInterface.getInstance().navigateFromUrlInternally(home,
                Uri.parse("dingtalk://dingtalkclient/page/directCreateCall?type=1&targetUid=" + bob), null);
        assertNotNull("the call link page did not open", driver.open(TeleConfDirectCallActivity.class,
                driver.waitForActivity(TeleConfDirectCallActivity.class)));
        Intent open = driver.waitForActivity(TeleConfWaitingActivity.class);
        assertNotNull("the waiting page was not started", open);
        assertNotNull("the waiting page did not open", driver.open(TeleConfWaitingActivity.class, open));
        AVCallManagerImpl calls = AVEngineManager.getManager(AVCallManagerImpl.class);
        assertTrue("no call placed", driver.idleUntil(() -> calls.getSession(String.valueOf(bob)) != null));
        SharedPreferences store = ConfigLoader.getPreferences();
        assertNotNull("the AV core did not start", store);

        Method engine = TBConfExternal.class.getDeclaredMethod("OnSendLWPRequest", int.class, String.class, String.class, String.class);
        engine.setAccessible(true);
        String ask = "{\"domain\":\"wukong-av\",\"deviceId\":\"did-1\",\"os\":\"android\",\"nettype\":\"wifi\"}";
        engine.invoke(null, 5, String.valueOf(uid), "did-1", ask);
        assertTrue("no config stored", driver.idleUntil(() -> store.getLong("expire_time", 0) > 0));
        assertEquals(2, store.getInt("aec_mode", 0));
        assertEquals("opus", store.getString("codec", null));

        engine.invoke(null, 5, String.valueOf(uid), "did-1", ask);
        engine.invoke(null, 2, String.valueOf(uid), "did-1", "{\"domain\":\"wukong-av\",\"jsonMsg\":\"{}\"}");
        engine.invoke(null, 4, String.valueOf(uid), "did-1", "{\"domain\":\"wukong-av\",\"deviceId\":\"did-1\"}");
        engine.invoke(null, 3, String.valueOf(uid), "did-1", "{\"domain\":\"wukong-av\",\"data\":\"call did-1: 12 s, loss 0.1%\"}");
        assertTrue("no log posted", driver.idleUntil(() -> AvChannelServices.postedLogs(uid, "wukong-av").size() == 1));
        assertEquals("call did-1: 12 s, loss 0.1%", AvChannelServices.postedLogs(uid, "wukong-av").get(0));
        assertEquals("the held config was asked again", 1, AvChannelServices.configRequests(uid));
        assertTrue("no route kept", driver.idleUntil(() -> "{\"relay\":\"127.0.0.1:3478\"}".equals(ConfigLoader.getReply(2))));
        assertTrue("no delay kept", driver.idleUntil(() -> "{\"delay\":120}".equals(ConfigLoader.getReply(4))));

        AVCore core = AVCore.getInstance();
        assertTrue("the core is not the engine's callback", NativeConfEngine.registered(core));
        NativeConfEngine.invite("8001", "conf-1", "Carol");
        assertTrue("no incoming session", driver.idleUntil(() -> core.getSession("8001") != null));
        IAVSession incoming = core.getSession("8001");
        assertEquals(IAVSession.AVCallState.CALLED, incoming.getCallState());
        assertEquals("conf-1", incoming.getCallId());
        assertEquals(0, core.acceptAudioCall(incoming));
        assertTrue("not talking", driver.idleUntil(() -> incoming.getCallState() == IAVSession.AVCallState.TALKING));
        assertEquals("8001", core.remoteOpenId);
        NativeConfEngine.invite("8002", "conf-2", "Dan");
        assertEquals(Integer.valueOf(AVError.ErrorCode.Err_SignalLocalInVoIP.Value()), NativeConfEngine.rejected("conf-2"));
        assertNull("a busy core took a second call", core.getSession("8002"));
    }
}
