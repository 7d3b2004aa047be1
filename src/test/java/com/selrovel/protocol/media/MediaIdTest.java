package com.selrovel.protocol.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.android.rimet.start.HostInstrumentation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A version 0 media id, as an upload hands it out (type, sequence and an 8-byte random factor, no
 * size), read back from its "@" string.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaIdTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    @Test
    public void theRandomFactorSurvivesTheIdString() throws Exception {
        MediaId id = new MediaId(MediaType.IMAGE_JPG);
        id.setSequence(MediaIdEncoding.getSequenceWithIdAndAuthType(4711L, 1, 0));
        byte[] factor = {3, 1, 4, 1, 5, 9, 2, 6};
        id.setRandomFactor(factor);

        MediaId back = MediaIdManager.transferToMediaIdObj(MediaIdManager.transferToMediaIdFrom(id));

        assertEquals(id.getSequence(), back.getSequence());
        assertEquals(MediaType.IMAGE_JPG, back.getType());
        assertArrayEquals(factor, back.getRandomFactor());
    }
}
