/*
 * Checks that when a manager grant request fails, UpdateManagerFailRunnable reports
 * ACTION_ADD_MANAGER through the session's status listener. The listener is a dynamic proxy that
 * records the first argument of onConfActionException and ignores every other call.
 */
package com.alibaba.android.teleconf.refactor.session;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateManagerFailRunnableTest {

    @Test
    public void failedGrantReportsAddManager() {
        // A one-element array lets the lambda hand the reported action back.
        final Object[] reported = new Object[1];
        VideoConfSession session = new VideoConfSession();
        session.statusListener = (VideoConfSessionStatusListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{VideoConfSessionStatusListener.class},
                (proxy, method, args) -> {
                    if ("onConfActionException".equals(method.getName())) {
                        reported[0] = args[0];
                    }
                    return null;
                });
        VideoConfSessionInfo member = new VideoConfSessionInfo();
        member.mIsManager = true;
        // a grant request (manager = true) for a member the local list already shows as manager
        new UpdateManagerFailRunnable(new UpdateManagerObserver(session, member, true), "500", "fail").run();
        assertEquals(VoipConfContract.ConfAction.ACTION_ADD_MANAGER, reported[0]);
    }
}
