/*
 * Pastes two URLs through LinkTagStrategy's input filter at cursor 5. Checks the replacement text
 * and the tags it recorded, with their start offsets in the field and their original URLs.
 */
package com.calteno.open.commonui.tag.strategy;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.rimet.start.HostInstrumentation;
import com.calteno.open.commonui.tag.TagInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Pasted links become "🔗网页链接" tags placed where their text lands in the field. */
@RunWith(RobolectricTestRunner.class)
public class LinkTagStrategyTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    @Test
    public void pastedLinksAreTaggedWhereTheyLand() {
        LinkTagStrategy strategy = new LinkTagStrategy();
        String pasted = "https://a.example/x and https://b.example/y";
        // Pasted at cursor 5 of the field.
        String shown = strategy.interceptInputFilter(pasted, 0, pasted.length(), null, 5, 5);
        assertEquals("🔗网页链接  and 🔗网页链接 ", shown);

        List<TagInfo> tags = strategy.getTagList(5 + shown.length());
        assertEquals(2, tags.size());
        assertEquals(5, tags.get(0).getStart());
        assertEquals("https://a.example/x", tags.get(0).getUrl());
        // The second tag starts where the second "🔗" lands: indexOf from 1 skips the first one at
        // offset 0, and adding 5 turns an offset in the replacement into an offset in the field.
        assertEquals(5 + shown.indexOf("🔗", 1), tags.get(1).getStart());
        assertEquals("https://b.example/y", tags.get(1).getUrl());
    }
}
