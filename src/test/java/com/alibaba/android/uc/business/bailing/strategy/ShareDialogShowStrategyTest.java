/*
 * Tests ShareDialogShowStrategy.handEvent on an immersive window. The window is a subclass that
 * counts calls to updateBottomDialogShowState, and it holds a ScrollNextStrategy in its strategy
 * collection. One event hands the strategy a proxy share manager and a second asks it to hide the
 * dialog. Then the scroll strategy must still hold that manager, and the count must be one.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.uc.business.bailing.STImmersiveWindow;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.event.EventParams;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application in the config keeps the app's own application class from starting under
 * Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareDialogShowStrategyTest {

    // a hide event while no share dialog shows keeps the stored manager and marks nothing shown
    @Test
    public void hideEventWithNoDialogShowingChangesNothing() {
        Foundation.initWithoutPrivacy(RuntimeEnvironment.getApplication());
        // A one-slot array, because the anonymous subclass cannot change a local int.
        final int[] shownMarks = new int[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        STAppContext.instance().registerActivity(activity);
        STImmersiveWindow window = new STImmersiveWindow(activity, true) {
            @Override
            public void updateBottomDialogShowState(boolean b) {
                // Counts calls only; no dialog state is changed.
                shownMarks[0]++;
            }
        };
        ScrollNextStrategy scrollNext = new ScrollNextStrategy(false);
        // The test reads this strategy's mShareManager afterwards to see what the share strategy
        // stored in it.
        window.getStrategyCollection().put(30001, scrollNext);
        // Every method of the proxy returns FALSE when it returns boolean, and null otherwise.
        // FALSE is needed there because null cannot be given back for a primitive boolean.
        IShareManager manager = (IShareManager) Proxy.newProxyInstance(IShareManager.class.getClassLoader(),
                new Class<?>[] {IShareManager.class}, (proxy, method, args) ->
                        method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        ShareDialogShowStrategy strategy = new ShareDialogShowStrategy();

        EventParams show = EventParams.obtain();
        show.put(EventParamsKey.SHAREMANAGER_OBJECT, manager);
        // The first event carries only the manager, and the first argument is null in both calls.
        strategy.handEvent(null, window, show);
        EventParams hide = EventParams.obtain();
        hide.put(EventParamsKey.HIDE_SHARE_DIALOG, Boolean.TRUE);
        strategy.handEvent(null, window, hide);

        // The same instance is expected, not a copy.
        assertSame(manager, scrollNext.mShareManager);
        // The count covers both events together: exactly one call.
        assertEquals(1, shownMarks[0]);
    }
}
