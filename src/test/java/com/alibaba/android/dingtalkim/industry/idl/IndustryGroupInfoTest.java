/*
 * Files one industry group on the test server, then calls the IDL methods of IndustryGroupIService
 * four times: three calls for that group and one for an unknown id. Every answer, success or
 * error, lands in one shared list through InfoAnswer or UrlAnswer. The test waits until the list
 * holds four entries. Because the answers may come back in any order, it picks out the one info
 * object and checks the remaining three as a set.
 */
package com.alibaba.android.dingtalkim.industry.idl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalkim.industry.IndustryGroupSimpleInfoObject;
import com.alibaba.android.dingtalkim.industry.IndustryGroupStatObject;
import com.alibaba.android.rimet.start.AppDriver;
import com.selrovel.idl.client.ServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.IndustryGroupServices;
import standin.server.LwpServer;
import unnamed.Callback2;
import unnamed.LoadCallback;

/**
 * An industry group's labels, counters and info page, its conference page and that page's
 * business cards come from the server through the app's IDL proxy (IndustryGroupI; nothing in the
 * tree calls it yet, so the test does); an unknown group gets an error.
 */
@RunWith(RobolectricTestRunner.class)
public class IndustryGroupInfoTest {

    /** The app's main-thread IDL callbacks, in the form the service takes. */
    static class InfoAnswer extends LoadCallback<IndustryGroupSimpleInfoObject>
            implements Callback2<IndustryGroupSimpleInfoObject> {
        /**
         * Shared by the test and every answer object, so all four calls report into one list.
         */
        final List<Object> got;

        InfoAnswer(List<Object> got) {
            this.got = got;
        }

        @Override
        public void onLoadSuccess(IndustryGroupSimpleInfoObject result) {
            got.add(result);
        }

        @Override
        public void onException(String code, String reason, Throwable throwable) {
            // Errors become "error " plus the code, which is how the unknown group shows up as
            // "error 404".
            got.add("error " + code);
        }
    }

    static class UrlAnswer extends LoadCallback<String> implements Callback2<String> {
        final List<Object> got;

        UrlAnswer(List<Object> got) {
            this.got = got;
        }

        @Override
        public void onLoadSuccess(String result) {
            got.add(result);
        }

        @Override
        public void onException(String code, String reason, Throwable throwable) {
            got.add("error " + code);
        }
    }

    private AppDriver driver;

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void groupInfoComesFromTheServer() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        LwpServer.addUser("13700000781", "secret1", "Ann");
        assertNotNull("not logged in", driver.logInToHome("13700000781", "secret1"));
        // Only labels, stat and groupInfoUrl are filled; industryCount stays unset.
        IndustryGroupSimpleInfoObject filed = new IndustryGroupSimpleInfoObject();
        filed.labels = List.of("Retail", "Logistics");
        filed.stat = new IndustryGroupStatObject();
        filed.stat.encryptCid = "E7801";
        filed.stat.orgCount = 12;
        filed.stat.bossCount = 3;
        filed.stat.activeUserCount = 40;
        filed.groupInfoUrl = "https://group.example/info/7801";
        // Files the info together with the conference page and business-card page addresses under
        // id g:7801.
        IndustryGroupServices.putGroup("g:7801", filed, "https://group.example/conf/7801",
                "https://group.example/conf/7801/cards");

        List<Object> got = new ArrayList<>();
        IndustryGroupIService service = ServiceFactory.get(IndustryGroupIService.class);
        service.getGroupSimpleInfo("g:7801", new InfoAnswer(got));
        service.getConferenceGroupUrl("g:7801", new UrlAnswer(got));
        service.getConferenceGroupBusinessCardsUrl("g:7801", new UrlAnswer(got));
        // g:7899 was never filed, so this call must end in onException.
        service.getGroupSimpleInfo("g:7899", new InfoAnswer(got));
        // Exactly four answers, one per call.
        assertTrue("no answers", driver.idleUntil(() -> got.size() == 4));

        IndustryGroupSimpleInfoObject info = null;
        List<Object> rest = new ArrayList<>();
        // The unknown group yields an error string, so the only info object here is the one for
        // g:7801.
        for (Object answer : got) {
            if (answer instanceof IndustryGroupSimpleInfoObject) {
                info = (IndustryGroupSimpleInfoObject) answer;
            } else {
                rest.add(answer);
            }
        }
        assertNotNull("no group info", info);
        assertEquals(List.of("Retail", "Logistics"), info.labels);
        assertEquals("https://group.example/info/7801", info.groupInfoUrl);
        assertEquals("E7801", info.stat.encryptCid);
        assertEquals(12, info.stat.orgCount);
        assertEquals(3, info.stat.bossCount);
        assertEquals(40, info.stat.activeUserCount);
        // Never set on the filed object, so it must come back as 0.
        assertEquals(0, info.stat.industryCount);
        // containsAll ignores order, since the two URL answers and the error can arrive in any
        // order.
        assertTrue(rest.toString(), rest.containsAll(List.of("https://group.example/conf/7801",
                "https://group.example/conf/7801/cards", "error 404")));
    }
}
