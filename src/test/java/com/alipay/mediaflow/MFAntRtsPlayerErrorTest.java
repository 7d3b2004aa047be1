package com.alipay.mediaflow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alipay.mediaflow.interfaces.MFPlayerInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The low-latency (RTS) live player with retry on error switched on in the config service: an
 * error that is not retried (1009) goes to the error listener at once, and only once; the timeout
 * check that the error posted does not report it again later. The native engine (a host, not
 * shipped) is stood in by Robolectric's defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.alipay.mediaflow")
public class MFAntRtsPlayerErrorTest {

    @Test
    public void unretriedErrorIsReportedOnce() {
        RVConfigService previous = RVProxy.get(RVConfigService.class);
        RVProxy.set(RVConfigService.class, (RVConfigService) Proxy.newProxyInstance(
                RVConfigService.class.getClassLoader(), new Class<?>[] {RVConfigService.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return "mf_liveplayer_retry_when_error".equals(args[0]) ? "true" : args[1];
                    }
                }));
        try {
            MFAntRtsPlayer player = new MFAntRtsPlayer();
            final List<Integer> errors = new ArrayList<>();
            player.setErrorListener(new MFPlayerInterface.OnErrorListener() {
                @Override
                public void onError(int category, int what, int extra, String errorString) {
                    errors.add(category);
                }
            });

            player.onNativeError(1009, 0, 0, "auth failed");
            assertEquals(1, errors.size());
            // past the 30 s error check
            shadowOf(player.mHandler.getLooper()).idleFor(Duration.ofSeconds(31));
            assertEquals("the error was reported again", 1, errors.size());
            player.release();
        } finally {
            RVProxy.set(RVConfigService.class, previous);
        }
    }
}
