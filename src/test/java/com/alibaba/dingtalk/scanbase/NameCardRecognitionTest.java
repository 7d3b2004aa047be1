/*
 * Logs a user in, stores a card's fields on the server under a media id, and asks the main
 * module's implementation to recognize that id. A second call with an unknown id must fail with
 * the code "media_not_found". The recognize helper blocks through driver.idleUntil until the
 * Result callback records either a value or an error code. The returned fields are collected into
 * a map and compared with the stored card, and the first recorded server request must carry the
 * logged-in user's id.
 */
package com.alibaba.dingtalk.scanbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.scanbase.model.CardInfoObject;
import com.alibaba.dingtalk.scanbase.model.RecognizeResponseObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.BaseKitServices;
import standin.server.LwpServer;

/**
 * A module asks the main module (through its "main" binder) to read a name card the user
 * uploaded; the main process's recognition asks the server's OCR and the card's fields come back.
 */
@RunWith(RobolectricTestRunner.class)
public class NameCardRecognitionTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // name-card recognition via MainModuleInterface.recognizeNameCard
    @Test
    public void uploadedCardIsReadByTheServer() {
        // addUser returns the new user's id, which is checked against the uid on the server
        // request below.
        long me = LwpServer.addUser("13800000083", "secret1", "Kai");
        assertNotNull("not logged in", driver.logInToHome("13800000083", "secret1"));
        // Map equality ignores order, so the insertion order kept here does not affect the
        // assertEquals; a repeated key in the results would overwrite the earlier value and fail
        // the comparison.
        Map<String, String> card = new LinkedHashMap<>();
        card.put("name", "Lin Mei");
        card.put("company", "Harbor Shipping");
        card.put("mobile", "13912345678");
        BaseKitServices.putCard("@lADcard83", card);

        Result read = recognize("@lADcard83");
        // error stays null only if onException was never called.
        assertEquals(null, read.error);
        assertEquals("@lADcard83", read.value.mediaId);
        Map<String, String> fields = new LinkedHashMap<>();
        for (CardInfoObject info : read.value.results) {
            fields.put(info.key, info.value);
        }
        assertEquals(card, fields);
        // Index 0 is the first recognition request; the unknown-id call has not been made yet.
        assertEquals(me, BaseKitServices.requests().get(0).uid);

        Result unknown = recognize("@lADnothing");
        assertEquals("media_not_found", unknown.error);
    }

    private Result recognize(String mediaId) {
        Result result = new Result();
        MainModuleInterface.getInterfaceImpl().recognizeNameCard(mediaId, result);
        // The helper asserts by itself, so a call that never answers fails with the media id in
        // the message.
        assertTrue("no answer for " + mediaId, driver.idleUntil(() -> result.done));
        return result;
    }

    /**
     * done is written after value or error, so through the volatile write a poller that sees done
     * as true also sees the result.
     */
    private static final class Result extends RequestCallback<RecognizeResponseObject> {
        volatile boolean done;
        volatile RecognizeResponseObject value;
        volatile String error;

        @Override
        public void onLoadSuccess(RecognizeResponseObject data) {
            value = data;
            done = true;
        }

        @Override
        public void onException(String code, String reason, Throwable throwable) {
            // Only the code is kept; the reason and throwable are dropped, and the test compares
            // the code alone.
            error = code;
            done = true;
        }
    }
}
