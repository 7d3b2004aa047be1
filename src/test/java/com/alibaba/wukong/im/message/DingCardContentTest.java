package com.alibaba.wukong.im.message;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.rimet.start.HostInstrumentation;
import com.alibaba.wukong.im.MessageContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A ding card is stored in the message table as its content string and read back with
 * fromString; the card version, which picks the card's display, must come back with it.
 */
@RunWith(RobolectricTestRunner.class)
public class DingCardContentTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    @Test
    public void cardVersionSurvivesStoredContent() {
        MessageContentImpl.DingCardContentImpl card = new MessageContentImpl.DingCardContentImpl(
                "biz", "msg", "1", "meet at 3", "room 2", 0L, 0L, 7L, "2", "sub", null, null);

        MessageContentImpl read = MessageContentImpl.fromString(1600, card.toString());

        assertEquals("2", ((MessageContent.DingCardContent) read).cardVersion());
    }
}
