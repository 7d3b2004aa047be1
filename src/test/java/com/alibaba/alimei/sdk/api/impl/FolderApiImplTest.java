package com.alibaba.alimei.sdk.api.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ApiCallback;

/** The folder order sync of the own mail service tells its caller once it has been sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FolderApiImplTest {

    // syncCareFolderOrders with a callback: the callback hears the outcome
    @Test
    public void careFolderOrderSyncAnswersItsCallback() {
        final AtomicInteger answers = new AtomicInteger();
        new FolderApiImpl("orders@mail.example").syncCareFolderOrders(new ApiCallback<ApiCallback.VoidResult>() {
            @Override
            public void onSuccess(ApiCallback.VoidResult result) {
                answers.incrementAndGet();
            }

            @Override
            public void onException(AlimeiSdkException exception) {
                answers.incrementAndGet();
            }
        });
        assertEquals(1, answers.get());
    }
}
