/*
 * Checks that the running-call presenter moves the shared VideoConfEngine from calling to running
 * when the remote party's info arrives, even though its fragment was never attached. The app is
 * started without anyone logging in and the engine singleton is set to calling. The presenter's
 * private listener is then taken by reflection and fed an empty session info.
 */
package com.alibaba.android.teleconf.refactor.presenter;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.refactor.fragment.TeleVideoRunningFragment;
import com.alibaba.android.teleconf.refactor.session.VideoConfEngine;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TeleVideoRunningPresenterTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        driver.openSignIn(); // the app starts up; nobody logs in
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // the remote party connects while the running page is not attached
    @Test
    public void remoteInfoWhileDetachedMarksCallRunning() throws Exception {
        VideoConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_CALLING);
        // The fragment is newly built and never added to any activity, so the presenter works with
        // a detached page.
        TeleVideoRunningPresenter presenter = new TeleVideoRunningPresenter(new TeleVideoRunningFragment(), null);
        // The field is read by name, so renaming sessionStatusListener breaks this test.
        Field field = TeleVideoRunningPresenter.class.getDeclaredField("sessionStatusListener");
        field.setAccessible(true);
        ((VideoConfSessionStatusListener) field.get(presenter)).onGetRemoteInfo(new VideoConfSessionInfo());
        assertEquals(VideoConfContract.VideoConfState.STATE_RUNNING, VideoConfEngine.getInstance().getVideoConfState());
    }
}
