package com.alibaba.android.dingtalkim.llmchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchatimpl.activity.LLMStudyChatActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.AguaServices;
import standin.server.AiMoreServices;
import standin.server.DevServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * On the AI assistant's page the user switches to voice and holds the input to talk: the
 * page gets the speech service's token for its source from the server and starts the speech
 * engine. The engine is a host: its stand-in refuses to start, and the page drops the
 * recording overlay and tells the user that recognition failed. The page is opened by class:
 * nothing in the app opens the AI chat screen (no route, no caller).
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantVoiceInputTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // AI page -> voice -> hold to talk -> token from the server -> engine (host) fails -> overlay gone, failure shown
    @Test
    public void holdToTalkReachesTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        AguaServices.publish("ai_chat_llm_router_config", "enable", true);
        AiMoreServices.publishScene("xuexi_app", "Grade 8", "Hi, I'm your study buddy", "Try asking",
                "What is photosynthesis?");
        long me = LwpServer.addUser("13700000991", "secret1", "Alice");
        HomeActivity home = driver.logInToHome("13700000991", "secret1");
        assertNotNull("not logged in", home);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue("the config was not fetched", driver.idleUntil(() -> AguaEntry.getInstance()
                .getDictValue("ai_chat_llm_router_config", "enable", Boolean.FALSE)));

        LLMStudyChatActivity page = driver.open(LLMStudyChatActivity.class, new Intent(home, LLMStudyChatActivity.class));
        RecyclerView chat = page.findViewById(R.id.recycler_chat);
        assertTrue("the page did not load", driver.idleUntil(() -> texts(chat).contains("Try asking")));

        page.findViewById(R.id.btn_voice).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_hold_to_speak).getVisibility());
        View hold = page.findViewById(R.id.input_field_container);
        long down = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue("the page did not ask for the speech token", driver.idleUntil(() -> !DevServices.tokenRequests().isEmpty()));
        DevServices.TokenRequest asked = DevServices.tokenRequests().get(0);
        assertEquals(me, asked.uid);
        assertEquals("xuexi_app", asked.from);
        assertTrue("the engine's failure was not shown", driver.idleUntil(() ->
                "识别失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, page.findViewById(R.id.recording_overlay).getVisibility());
        hold.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The non-empty texts the list's rows show. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        out.removeIf(String::isEmpty);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
