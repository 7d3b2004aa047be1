/*
 * Streams markdown pieces into a typewriter view on the home screen and idles the app until the
 * typed text catches up. It then reads the spans of the finished text and fires the clickable
 * spans by calling onClick directly, not through touch events. The second test renders without a
 * click callback and scans the activities the application has started.
 */
package com.gallaren.afm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.llmchat.ChatMarkdownStyleConfig;
import com.alibaba.android.dingtalkim.llmchat.LLMChatInitializer;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.gallaren.afm.markdown.ElementClickEventCallback;
import com.gallaren.afm.markdown.MarkdownRenderer;
import com.gallaren.afm.markdown.widget.PrinterMarkDownTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.LwpServer;

/**
 * An AI answer streams into the app's typewriter markdown view, set up with the AI chat's
 * image loader and styles: the text grows as pieces arrive while the view says it is streaming,
 * bold text gets a bold span, and tapping the link or the image reaches the click callback.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkdownStreamTest {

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
    public void streamedAnswerShowsSpansAndClicks() {
        // The account has to exist on the server before the login below can succeed.
        LwpServer.addUser("13900000799", "secret1", "Md");
        HomeActivity home = driver.logInToHome("13900000799", "secret1");
        assertNotNull("not logged in", home);

        // set up as the AI chat does: its image loader, its markdown styles, a click callback
        LLMChatInitializer.init(home);
        // Adding the view to the home screen's content puts it in a shown window while it types.
        PrinterMarkDownTextView text = new PrinterMarkDownTextView(home);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(text);
        List<String> clicks = new ArrayList<>();
        text.init(ChatMarkdownStyleConfig.buildChatStyles(), new ElementClickEventCallback() {
            @Override
            public boolean onLinkClicked(Map<String, Object> attributes) {
                clicks.add("link " + attributes.get("link") + " " + attributes.get("text"));
                // Returning true marks the link as handled here; the second test covers the case
                // with no callback.
                return true;
            }

            @Override
            public void onImageClicked(String url, String title, int x, int y) {
                clicks.add("image " + url);
            }
        });

        // the answer streams in two pieces
        text.appendPrinting("Hello **world**");
        assertTrue("not streaming", text.isStreaming());
        // Markdown marks are not shown, so "Hello **world**" types out as the 11 characters "Hello
        // world".
        assertTrue(driver.idleUntil(() -> text.getText().toString().equals("Hello world")));
        // Typing has caught up with the input, but the stream only ends at markStreamComplete.
        assertTrue("streaming stopped before the end", text.isStreaming());
        text.appendPrinting(" see [docs](http://docs.test/a) ![pic](http://img.test/p.png)");
        // The link shows just its text "docs" and the image becomes one object-replacement
        // character U+FFFC.
        assertTrue(driver.idleUntil(() -> text.getText().toString().equals("Hello world see docs \uFFFC")));
        assertTrue(text.isStreaming());
        text.markStreamComplete();
        assertFalse(text.isStreaming());

        Spanned shown = (Spanned) text.getText();
        StyleSpan[] bold = shown.getSpans(0, shown.length(), StyleSpan.class);
        // Exactly one bold span exists, and it covers "world" alone.
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("world", shown.subSequence(shown.getSpanStart(bold[0]), shown.getSpanEnd(bold[0])).toString());

        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        // getSpans gives no promised order, so the spans are sorted by start: the link at "docs"
        // comes before the image at the end.
        Arrays.sort(links, (a, b) -> shown.getSpanStart(a) - shown.getSpanStart(b));
        assertEquals(2, links.length);
        assertEquals("docs", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        // The callback list records the link's target and text, then the image's URL, in the order
        // of these calls.
        links[0].onClick(text);
        links[1].onClick(text);
        assertEquals(Arrays.asList("link http://docs.test/a docs", "image http://img.test/p.png"), clicks);
    }

    // a link that no callback handles opens with the default viewer
    @Test
    public void unhandledLinkOpensInViewer() {
        Application app = RuntimeEnvironment.getApplication();
        // Null in place of the click callback, so no callback can take the link.
        Spanned shown = new MarkdownRenderer(ChatMarkdownStyleConfig.buildChatStyles(), null)
                .render("see [docs](http://docs.test/a)");
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(new TextView(app));
        Intent opened;
        // Skips every started activity that is not a VIEW intent, stopping at the first VIEW one,
        // or at null once the queue is empty.
        while ((opened = shadowOf(app).getNextStartedActivity()) != null && !Intent.ACTION_VIEW.equals(opened.getAction())) {
        }
        assertNotNull("tapping the link opened nothing", opened);
        assertEquals("http://docs.test/a", opened.getDataString());
    }
}
