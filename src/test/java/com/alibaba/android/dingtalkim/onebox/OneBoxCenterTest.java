package com.alibaba.android.dingtalkim.onebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.widgets.OneBoxView;
import com.alibaba.android.dingtalkim.models.MiniProfileObject;
import com.alibaba.android.dingtalkim.models.OneBoxObject;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The one-box header of a chat showing another user's mini profile: the box takes that user as
 * its target (the avatar's profile and the cached identity are that user's).
 */
@RunWith(RobolectricTestRunner.class)
public class OneBoxCenterTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // the mini profile of user 42 (org 7, identity "Lead") comes in -> the identity is kept for org 7 and user 42
    @Test
    public void shownUsersIdentityIsKept() {
        Activity page = driver.openSignIn();
        assertNotNull("no sign-in page", page);
        OneBoxCenter center = new OneBoxCenter(page, new OneBoxViewWrapper(new OneBoxView(page)));
        OneBoxObject data = new OneBoxObject();
        data.relation = 1;
        data.miniProfile = new MiniProfileObject();
        data.miniProfile.openid = 42L;
        data.miniProfile.orgId = 7L;
        data.miniProfile.identity = "Lead";
        center.onSuccess(data, false);
        assertEquals("Lead", OneBoxCenter.sMiniCache.get().getMiniTitle(7L, 42L));
    }
}
