package com.alibaba.android.uc.business.ugc.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.business.ugc.UgcDynamicActivity;
import com.alibaba.android.uc.business.ugc.ai.caption.AiGenerateCaptionActivity;
import com.alibaba.android.uc.business.ugc.ai.service.lwp.template.AiTemplateInfo;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.editor.adapter.ItemAddSymbolHolder;
import com.google.gson.Gson;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.server.AiChatServices;
import standin.server.LwpServer;
import standin.server.MediaCoreServices;
import standin.server.ShellServices;

/**
 * The AI caption page (like the other AI pages, opened by class with a template) uploads its picture
 * through the publish pipeline to the object store and lists the captions the AI gateway (the
 * stand-in, over TLS, trusted through the JVM's default trust store as in AiGenerateTest) gives on it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AiGenerateCaptionTest {

    private final AppDriver driver = new AppDriver(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        AiChatServices.stop();
        MediaCoreServices.stopObjectStore();
        driver.stop();
    }

    // A picture given to the AI caption page -> uploaded to the object store -> the gateway's
    // captions on that upload fill the page's list
    @Test
    public void givenPictureShowsTheGatewaysCaptions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        System.setProperty("javax.net.ssl.trustStore", AiChatServices.start().getPath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", AiChatServices.TRUST_PASSWORD);
        MediaCoreServices.startObjectStore(0);
        LwpServer.addUser("13500000764", "secret1", "Captioner");
        assertNotNull("not logged in", driver.logInToHome("13500000764", "secret1"));
        assertTrue("no gateway host", driver.idleUntil(() ->
                AguaEntry.getInstance().getDictValue("ai_edit_config", "api_host", "").startsWith("127.0.0.1:")));
        // the page is one of the post editor's AI tools: the editor sets up media editing (thumbnail
        // sizes, task folder) when the user taps to add a picture
        UgcDynamicActivity editor = driver.open(UgcDynamicActivity.class,
                new Intent(app, UgcDynamicActivity.class).putExtra("platform", 0));
        RecyclerView media = (RecyclerView) ((ViewGroup) editor.findViewById(R.id.ugc_editor)).getChildAt(0);
        assertTrue("no add button", driver.idleUntil(() -> addButton(media) != null));
        addButton(media).performClick();
        ShadowLooper.idleMainLooper();

        BufferedImage drawn = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 120 * 90; i++) {
            drawn.setRGB(i % 120, i / 120, 0x3366cc);
        }
        File picture = new File(app.getFilesDir(), "pier.png");
        ImageIO.write(drawn, "png", picture);
        UgcMediaContentItem item = new UgcMediaContentItem();
        item.filePath = picture.getPath();
        AiTemplateInfo template = new Gson().fromJson("{\"router\":\"ai_gen_caption\",\"type\":\"img2text\","
                + "\"name\":\"AI caption\"}", AiTemplateInfo.class);
        AiGenerateCaptionActivity page = driver.open(AiGenerateCaptionActivity.class, new Intent(app,
                AiGenerateCaptionActivity.class).putExtra("ai_template_info", template)
                .putExtra("ai_caption_image", (Parcelable) item));

        RecyclerView list = page.findViewById(R.id.ai_caption_result_inner_list);
        assertTrue("no captions shown", driver.idleUntil(() -> list.getChildCount() == 3));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.ai_caption_text)).getText().toString());
        }
        // the gateway read the uploaded picture: its size, shape and colour
        assertEquals(List.of("[\"A picture of 120 by 90 pixels\",\"A wide view\",\"Mostly #3366cc\"]"),
                AiChatServices.answers());
        assertEquals(AiChatServices.answers().get(0), new Gson().toJson(shown));
    }

    private static View addButton(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof ItemAddSymbolHolder) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
