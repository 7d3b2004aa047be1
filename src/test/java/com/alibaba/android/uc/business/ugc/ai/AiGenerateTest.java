package com.alibaba.android.uc.business.ugc.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.business.ugc.ai.image.AiGenerateImageActivity;
import com.alibaba.android.uc.business.ugc.ai.image.AiGenerateImageResultView;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateInfo;
import com.alibaba.android.uc.business.ugc.ai.text.AiGenerateTextActivity;
import com.alibaba.android.ucfeeds.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.util.List;

import standin.server.AiChatServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The AI writing and image pages (nothing in the app opens them: opened by class with a template)
 * send the typed theme to the AI gateway (the stand-in, over TLS at the host the server's config
 * names); the writing page types out the streamed piece, the image page fills its grid. The app's HTTP client takes the JVM's default trust store,
 * set here to the stand-in's certificate (the JDK's TLS: Robolectric's Conscrypt is off).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AiGenerateTest {

    private static final String[] TRUST = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStoreType",
            "javax.net.ssl.trustStorePassword"};
    private final String[] saved = new String[TRUST.length];
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        File trust = AiChatServices.start();
        String[] values = {trust.getPath(), "PKCS12", AiChatServices.TRUST_PASSWORD};
        for (int i = 0; i < TRUST.length; i++) {
            saved[i] = System.getProperty(TRUST[i]);
            System.setProperty(TRUST[i], values[i]);
        }
        // the image loader's HTTP client, like the pages', takes the trust in force when it is built
        Glide.tearDown();
    }

    @After
    public void tearDown() {
        for (int i = 0; i < TRUST.length; i++) {
            if (saved[i] == null) {
                System.clearProperty(TRUST[i]);
            } else {
                System.setProperty(TRUST[i], saved[i]);
            }
        }
        AiChatServices.stop();
        Glide.tearDown();
        driver.stop();
    }

    // A theme typed on the AI writing page -> the gateway's streamed piece on it shows on the page;
    // a description on the AI image page -> the generated images fill its grid
    @Test
    public void typedThemeShowsTheStreamedPieceAndImages() {
        LwpServer.addUser("13500000762", "secret1", "Writer");
        assertNotNull("not logged in", driver.logInToHome("13500000762", "secret1"));
        assertTrue("the AI gateway's host did not reach the app's config", driver.idleUntil(() ->
                AguaEntry.getInstance().getDictValue("ai_edit_config", "api_host", "").startsWith("127.0.0.1:")));

        AiTemplateInfo template = new Gson().fromJson("{\"router\":\"ai_gen_text\",\"type\":\"writing\",\"name\":"
                + "\"AI writing\",\"template\":{\"input\":{\"placeholder\":\"Your theme\"},\"gen_param\":"
                + "[{\"key\":\"tone\",\"name\":\"Tone\",\"defaultValue\":\"warm\"}]}}", AiTemplateInfo.class);
        Application app = RuntimeEnvironment.getApplication();
        AiGenerateTextActivity page = driver.open(AiGenerateTextActivity.class,
                new Intent(app, AiGenerateTextActivity.class).putExtra("ai_template_info", template));
        type(page, R.id.ai_theme_input, "spring picnic");

        TextView shown = page.findViewById(R.id.ai_stream_text_markdown);
        // the disclaimer under the piece shows once the page has typed it all out
        assertTrue("the page did not finish the piece", driver.idleUntil(() ->
                page.findViewById(R.id.ai_stream_text_tip).getVisibility() == View.VISIBLE));
        List<String> answers = AiChatServices.answers();
        assertEquals(1, answers.size());
        // the gateway wrote on the typed theme with the template's default tone
        assertTrue(answers.get(0), answers.get(0).contains("spring picnic") && answers.get(0).contains("tone warm"));
        assertEquals(answers.get(0), shown.getText().toString().trim());

        // the image page, on the same path: a description -> the gateway's generated images, downloaded, fill its grid
        template = new Gson().fromJson("{\"router\":\"ai_gen_image\",\"type\":\"text2image\",\"name\":"
                + "\"AI image\",\"template\":{\"gen_param\":[{\"key\":\"ratio\",\"defaultValue\":\"3:4\"}]}}",
                AiTemplateInfo.class);
        AiGenerateImageActivity images = driver.open(AiGenerateImageActivity.class,
                new Intent(app, AiGenerateImageActivity.class).putExtra("ai_template_info", template)
                        .putExtra("ugc_task_dir", app.getFilesDir() + "/ugc/task763"));
        type(images, R.id.ai_desc_input, "red kite");

        AiGenerateImageResultView grid = images.findViewById(R.id.ai_result_content);
        RecyclerView list = grid.findViewById(R.id.ai_image_result_inner_list);
        assertTrue("the generated images did not fill the grid", driver.idleUntil(() ->
                list.getAdapter().getItemCount() == 4 && grid.hasReadyMedia()));
        assertEquals("red kite", AiChatServices.answers().get(1));
    }

    /** Types the text into the page's input and taps generate. */
    private static void type(Activity page, int input, String text) {
        ((EditText) ((ViewGroup) page.findViewById(input)).getChildAt(0)).setText(text);
        page.findViewById(R.id.ai_generate_btn).performClick();
    }
}
