/*
 * Checks that STLocalChannelHandler retries its weather request once the weather adcode becomes
 * available. The location and local-channel services are registered as dynamic proxies that read
 * their getLocalAdCodeForWeather answer from weatherAdcode. The private scheduleWeatherRequest is
 * invoked by reflection while that answer is null. The answer is then set, the main looper is
 * advanced by 300 ms, and the test counts the handler's events with id 24.
 */
package com.alibaba.android.uc.business.feeds.localchannel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelService;
import com.alibaba.android.uc.service.location.ILocationService;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.imageknife.config.ImageKnifeConfig;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.theme.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class STLocalChannelHandlerTest {

    /**
     * A one-element array, so the proxy lambda can read a value the test changes after the proxy
     * is built.
     */
    private final String[] weatherAdcode = {null};

    // a stand-in service: the weather adcode comes from weatherAdcode, everything else is empty
    private <T> T service(Class<T> type) {
        // Boolean methods answer false, because returning null for a primitive boolean would throw
        // on unboxing. Every other method answers null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getName().equals("getLocalAdCodeForWeather") ? weatherAdcode[0]
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null));
    }

    // the weather adcode is not known at the first request but is 300ms later: the retry asks for the weather
    @Test
    public void retryRequestsWeatherOnceAdcodeArrives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Foundation.initWithoutPrivacy(app);
        STAppContext.instance().init(app, app);
        UserEngine.getInstance().setCurrentUid(1);
        ThemeManager.INSTANCE.initContext(app);
        ImageKnife.init(app, ImageKnifeConfig.getDefault());
        Services.registerService(ILocationService.class, service(ILocationService.class));
        Services.registerService(ISTLocalChannelService.class, service(ISTLocalChannelService.class));
        // The STActivityContext constructor that takes an Activity is reached by reflection with
        // setAccessible.
        Constructor<STActivityContext> context = STActivityContext.class.getDeclaredConstructor(Activity.class);
        context.setAccessible(true);
        List<Integer> events = new ArrayList<>();
        STLocalChannelHandler handler = new STLocalChannelHandler(
                context.newInstance(activity),
                (id, args, result) -> events.add(id), null);
        ChannelItem local = new ChannelItem();
        local.channelType = 3;
        local.localAdcode = "330100";

        Method schedule = STLocalChannelHandler.class.getDeclaredMethod("scheduleWeatherRequest", ChannelItem.class, boolean.class);
        schedule.setAccessible(true);
        // Called with false while weatherAdcode is still null, so the first attempt finds no
        // adcode.
        schedule.invoke(handler, local, false);
        // Set after the call returns but before the looper runs, so only a delayed retry can see
        // the adcode.
        weatherAdcode[0] = "330100";
        // Advancing 300 ms runs every main-looper task posted with a delay of up to 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // Exactly one event with id 24 means the retry sent the weather request once and the first
        // attempt sent none.
        assertEquals(1, events.stream().filter(id -> id == 24).count());
    }
}
