/*
 * Checks that a successful retry upload removes from ClientEventDataService's retry set only the
 * batch that was sent. An event cached while that upload is in flight stays pending.
 */
package com.alibaba.android.uc.base.stastistic.clientevent.strategy;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Memory bookkeeping of events around a retry upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientEventDataServiceTest {

    // an event cached while an upload is in flight is still pending after that upload succeeds
    @Test
    public void eventAddedDuringUploadSurvivesSuccess() {
        ClientEventDataService service = new ClientEventDataService();
        STClientEventItem sent = new STClientEventItem();
        STClientEventItem added = new STClientEventItem();
        // A failed upload is used here only to seed the retry set with sent; the copy on the next
        // line stands for the batch in flight.
        service.onRetryUploadFail(false, false, Collections.singletonList(sent), null);
        List<STClientEventItem> batch = new ArrayList<>(service.getUploadRetrySet());
        // added enters the set after the copy was taken, so it is in the set but not in batch.
        service.onRetryUploadFail(false, false, Collections.singletonList(added), null);

        service.onRetryUploadSuccess(batch, null);

        // Exactly one item must remain: sent is gone and added is kept.
        assertEquals(Collections.singleton(added), service.getUploadRetrySet());
    }
}
