package com.alibaba.android.uc.service.audio.flutter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.rimet.biz.BokuiActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.service.audio.playMode.IAudioPlayModeService;
import com.alibaba.android.uc.service.base.Services;
import cn.alrebex.android.flutter.activity.FlutterActivity;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.server.FeedMoreServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * An audio link opens the Flutter audio page (the app's default); the page drives the native
 * player through the audio service (/internal/audio): it reads the served item and switches the
 * play mode.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterAudioBridgeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Audio link -> Flutter audio page; its calls to /internal/audio read the item and change the mode
    @Test
    public void flutterAudioPageReadsTheItemAndSwitchesTheMode() {
        FeedMoreServices.publishAudio("au744", "晨读美文四四", "https://audio.test/au744.mp3", 240);
        LwpServer.addUser("13500000744", "secret1", "Listener");
        HomeActivity home = driver.logInToHome("13500000744", "secret1");
        assertNotNull("not logged in", home);

        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/audio_detail?itemId=au744"), null);
        // the app's own link goes through its router to the Flutter page
        Intent routed = driver.waitForActivity(BokuiActivity.class);
        assertNotNull("the link was not handed to the router", routed);
        driver.open(BokuiActivity.class, routed);
        Intent opened = driver.waitForActivity(FlutterActivity.class);
        assertNotNull("the Flutter audio page did not open", opened);
        assertTrue("the page is not for the item: " + opened.getExtras(), String.valueOf(opened.getExtras()).contains("au744"));

        driver.open(FlutterActivity.class, opened);

        // the page's calls, in its order: it starts, reads the item, switches the play mode
        ask("onPageInit", new HashMap<>());
        Map<String, Object> item = new HashMap<>();
        item.put("itemId", "au744");
        Map article = ask("getArticleItem", item);
        assertTrue("the served item did not come back: " + article, String.valueOf(article).contains("晨读美文四四"));

        Object mode = ask("getCurrentPlayMode", new HashMap<>()).get("playMode");
        Object changed = ask("changePlayMode", new HashMap<>()).get("playMode");
        assertNotEquals(mode, changed);
        assertEquals(changed, ask("getCurrentPlayMode", new HashMap<>()).get("playMode"));
        // the service made anew (as when the home screen closes) keeps the mode the user chose
        Services.unregisterService(IAudioPlayModeService.class);
        assertEquals(changed, ask("getCurrentPlayMode", new HashMap<>()).get("playMode"));
    }

    private Map ask(String method, Map<String, Object> params) {
        final Map[] answer = new Map[1];
        Request<Map<String, Object>> request = new Request.Builder().setService("internal.audio")
                .setMethod(method).setParams(params).build();
        ServiceHub.getInstance().doAsk(request, new ServiceCallback() {
            @Override
            public void onSuccess(Response response) {
                answer[0] = (Map) response.getArgs();
            }

            @Override
            public void onError(int code, String message) {
                answer[0] = Collections.singletonMap("error", message);
            }
        });
        driver.idleUntil(() -> answer[0] != null);
        assertNotNull("no answer to " + method, answer[0]);
        return answer[0];
    }
}
