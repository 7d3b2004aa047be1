package com.calteno.open.support.plugin.network;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.rimet.start.HostInstrumentation;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.protocol.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * A page asks the network service (/internal/network) to ping a host it left empty: it is told
 * the ping failed, rather than waiting for an answer that never comes.
 */
@RunWith(RobolectricTestRunner.class)
public class NetWorkPluginTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    @Test
    public void pingWithoutHostIsAnsweredWithAnError() {
        Map<String, Object> params = new HashMap<>();
        params.put("host", "");
        params.put("times", 1);
        params.put("timeoutInMilliseconds", 1000);
        int[] errors = new int[1];
        new NetWorkPlugin().ping(params, new ServiceCallback() {
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onError(int code, String message) {
                errors[0]++;
            }
        });
        assertEquals("the page got no answer", 1, errors[0]);
    }
}
