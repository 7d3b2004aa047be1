/*
 * After logging in as one user, the profile of a second user is fetched from the server in two
 * ways: through the contact interface by uid, and through the profile implementation by mobile
 * number. Each call answers asynchronously through a Result listener, and the test idles the
 * driver until that listener reports done. A mobile number with no account must produce neither an
 * error nor a profile.
 */
package com.alibaba.wukong.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.api.impl.UserProfileImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * After logging in, the app's contact and profile code fetches another user's profile
 * from the server by uid (merging the IM SDK's user data) and by mobile; an unknown mobile finds
 * nobody.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    /**
     * Built fresh for each test from the Robolectric application, and stopped after it.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test fails, so a failing test still stops its driver.
        driver.stop();
    }

    @Test
    public void profilesByUidAndByMobile() {
        LwpServer.addUser("13700000001", "secret1", "Alice");
        // Only Bob's uid is kept, because Bob is the user being looked up; Alice is the one who
        // logs in.
        long bob = LwpServer.addUser("13700000002", "secret2", "Bob");
        assertNotNull("not logged in", driver.logInToHome("13700000001", "secret1"));

        Result byUid = new Result();
        // This returns before the answer arrives; byUid is filled in later by whichever callback
        // fires.
        ContactInterface.getInterfaceImpl().getUserProfile(bob, byUid);
        assertTrue("no profile by uid", driver.idleUntil(() -> byUid.done));
        assertNotNull("no profile by uid: " + byUid.error, byUid.value);
        assertEquals(bob, byUid.value.uid);
        assertEquals("Bob", byUid.value.nick);

        Result byMobile = new Result();
        UserProfileImpl.getInstance().searchUserProfileByMobile("13700000002", "+86", byMobile);
        assertTrue("no answer by mobile", driver.idleUntil(() -> byMobile.done));
        assertNotNull("no profile by mobile: " + byMobile.error, byMobile.value);
        assertEquals(bob, byMobile.value.uid);
        assertEquals("Bob", byMobile.value.nick);

        Result unknown = new Result();
        UserProfileImpl.getInstance().searchUserProfileByMobile("13799999999", "+86", unknown);
        assertTrue("no answer for an unknown mobile", driver.idleUntil(() -> unknown.done));
        // An unknown number must end through onDataReceived with null, not through onException, so
        // error has to stay null.
        assertNull(unknown.error);
        assertNull("an unknown mobile found someone", unknown.value);
    }

    /**
     * The fields are volatile because the callbacks write them while idleUntil polls them.
     */
    private static final class Result implements ApiEventListener<UserProfileObject> {
        volatile boolean done;
        volatile UserProfileObject value;
        volatile String error;

        @Override
        public void onDataReceived(UserProfileObject data) {
            value = data;
            // done is written after value, so once a reader sees done it also sees the value.
            done = true;
        }

        @Override
        public void onException(String code, String reason) {
            error = code + " " + reason;
            done = true;
        }

        @Override
        public void onProgress(Object data, int progress) {
        }
    }
}
