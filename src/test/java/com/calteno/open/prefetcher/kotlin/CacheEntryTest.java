package com.calteno.open.prefetcher.kotlin;

import static org.junit.Assert.assertSame;

import com.alibaba.android.rimet.start.HostInstrumentation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A prefetched entry whose body came as a stream hands that stream out when asked for one.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheEntryTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    @Test
    public void streamBodyIsReturnedAsInputStream() {
        CacheEntry entry = CacheEntry.Companion.success();
        InputStream body = new ByteArrayInputStream("page".getBytes());
        entry.setStream(body);
        assertSame(body, entry.getFormatData(InputStream.class));
    }
}
