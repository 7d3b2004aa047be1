/*
 * Checks that LiveRoomRemoteService.requestCoreInfo gives its callback a LiveCoreInfo whose
 * quickComments list is already filled. setUp opens the sign-in page and then reads
 * LwpServiceProxy's static proxyCache map by reflection. The test puts its own dynamic proxy for
 * LiveRoomCoreService into that map, so the request is answered in-process. tearDown removes the
 * entry before stopping the driver.
 */
package com.alibaba.android.uc.business.liveroom.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.rpc.wrapper.ResponseListener;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.business.liveroom.lwp.statussync.LiveRoomCoreService;
import com.alibaba.android.uc.business.liveroom.model.LiveCoreInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomRemoteServiceTest {

    private AppDriver driver;
    private Map<Class<?>, Object> services;

    // the app started up to its sign-in page, which sets up the base the request callback reads
    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        assertNotNull("no sign-in page", driver.openSignIn());
        // proxyCache is static, so get(null) reads it without an instance. The unchecked cast
        // assumes it maps interface classes to proxies.
        Field cache = LwpServiceProxy.class.getDeclaredField("proxyCache");
        cache.setAccessible(true);
        services = (Map<Class<?>, Object>) cache.get(null);
    }

    @After
    public void tearDown() {
        // The map is static and outlives the driver, so without this removal the test proxy would
        // stay in place for later tests.
        services.remove(LiveRoomCoreService.class);
        driver.stop();
    }

    // a core info response with quick comments reaches the callback with them already parsed
    @Test
    public void callbackGetsQuickComments() throws Exception {
        // A status of 0 and a data object whose quickComments array holds one empty object, which
        // is why the expected list size is 1.
        JSONObject result = new JSONObject("{\"status\":0,\"data\":{\"quickComments\":[{}]}}");
        // the service answers every request at once with the response above
        services.put(LiveRoomCoreService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{LiveRoomCoreService.class}, (proxy, method, args) -> {
                    // The handler takes args[1] as the ResponseListener and calls it before
                    // returning, so the callback runs inside the requestCoreInfo call.
                    Response<JSONObject> response = new Response<>();
                    response.setResult(result);
                    ((ResponseListener) args[1]).onResponse(response);
                    return null;
                }));
        // A one-element array, because the anonymous callback can only write through a final
        // reference.
        final List<?>[] seen = {null};
        LiveRoomRemoteService.requestCoreInfo("room1", new LiveRoomRemoteService.ICoreInfoCallback() {
            @Override
            public void onCoreInfo(LiveCoreInfo info) {
                seen[0] = info.quickComments;
            }

            @Override
            public void onError(Error error) {
            }
        });
        // Checked right after requestCoreInfo returns, so this passes only if the list was set by
        // the time the callback ran.
        assertNotNull("quick comments missing when the callback ran", seen[0]);
        assertEquals(1, seen[0].size());
    }
}
