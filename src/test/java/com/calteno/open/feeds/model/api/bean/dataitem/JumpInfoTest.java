package com.calteno.open.feeds.model.api.bean.dataitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.android.rimet.start.HostInstrumentation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A card's jump info is written to the feed cache and read back from it; its enhance description
 * (the "选集 · 共3集" tip of an episode) comes back with it.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpInfoTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    @Test
    public void enhanceDescSurvivesTheCache() throws Exception {
        JumpInfo served = new JumpInfo();
        served.parseFrom(new JSONObject("{\"url\":\"https://www.mainportal.example/page/episode_panel?part_id=s1\","
                + "\"desc\":\"剧集\",\"enhance_desc_infos\":[{\"content\":\"选集 · 共3集\"}]}"));

        JumpInfo cached = new JumpInfo();
        cached.parseFrom(new JSONObject(served.serializeTo().toString()));

        assertNotNull(cached.getEnhanceDesc());
        assertEquals(1, cached.getEnhanceDesc().size());
        assertEquals("选集 · 共3集", cached.getEnhanceDesc().get(0).getContent());
    }
}
