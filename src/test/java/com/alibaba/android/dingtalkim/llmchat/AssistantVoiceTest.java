package com.alibaba.android.dingtalkim.llmchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.server.LwpServer;

/**
 * The AI assistant's settings page shows the read-aloud voice; the user opens the voice
 * list, taps another voice, and the settings page shows it, kept for the chat's read-aloud.
 * The settings page is opened by class: its only opener, the AI chat screen, has no route or
 * caller in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantVoiceTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Settings -> voice list -> pick a voice -> settings shows it, stored for read-aloud
    @Test
    public void pickReadAloudVoice() {
        LwpServer.addUser("13700001011", "secret1", "Alice");
        HomeActivity home = driver.logInToHome("13700001011", "secret1");
        assertNotNull("not logged in", home);

        AssistantSettingsActivity settings = driver.open(AssistantSettingsActivity.class,
                new Intent(home, AssistantSettingsActivity.class));
        TextView current = settings.findViewById(R.id.tv_current_voice);
        assertEquals(VoiceOptionManager.DEFAULT_VOICE_NAME, current.getText().toString());

        settings.findViewById(R.id.ll_voice_setting).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertNotNull("the voice list did not open", pick);
        assertEquals(VoiceSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        VoiceSelectActivity list = driver.open(VoiceSelectActivity.class, pick.intent);
        RecyclerView voices = list.findViewById(R.id.recycler_voice_list);
        View row = row(voices, "温暖元气男");
        assertNotNull("the voice is not listed", row);
        assertEquals(View.VISIBLE, row(voices, VoiceOptionManager.DEFAULT_VOICE_NAME)
                .findViewById(R.id.iv_check).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_check).getVisibility());

        row.performClick();
        assertTrue("the voice list stayed open", list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(settings).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("温暖元气男", current.getText().toString());
        assertEquals("longze_v3", settings.getSharedPreferences("llm_chat_prefs", Context.MODE_PRIVATE)
                .getString(VoiceOptionManager.TTS_VOICE_KEY, null));
    }

    /** The row of the list that shows the name, laid out as the screen shows it. */
    private View row(RecyclerView voices, String name) {
        voices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        voices.layout(0, 0, 1080, voices.getMeasuredHeight());
        for (int i = 0; i < voices.getChildCount(); i++) {
            View child = voices.getChildAt(i);
            TextView title = child.findViewById(R.id.tv_voice_name);
            if (title != null && name.equals(title.getText().toString())) {
                return child;
            }
        }
        return null;
    }
}
