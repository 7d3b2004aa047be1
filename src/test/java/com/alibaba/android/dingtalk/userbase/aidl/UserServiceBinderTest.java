/*
 * Looks up the user module's binder by its registered service name after login and asks it,
 * asynchronously, for another user's profile. The answer must be a profile carrying the nick the
 * server holds. The listener stores whatever arrives, success or error, in the one slot the test
 * waits on.
 */
package com.alibaba.android.dingtalk.userbase.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.bizframework.ipc.DDServiceManager;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult;
import com.alibaba.android.dingtalkbase.bizframework.ipc.ServiceRegistry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The user module's binder is registered under its service name at start-up; a process that
 * looks it up by that name asks it for a colleague's profile, which comes from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserServiceBinderTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Profile query through the user binder looked up by name
    @Test
    public void answersAProfileThroughTheBinder() throws Exception {
        LwpServer.addUser("13900004551", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004552", "secret2", "Bobby Binder");
        HomeActivity home = driver.logInToHome("13900004551", "secret1");
        assertNotNull("not logged in", home);

        // asInterface wraps the binder that DDServiceManager returns for SERVICE_USER. A null here
        // means no binder was found under that name.
        IUserService service = IUserService.Stub.asInterface(DDServiceManager.getService(ServiceRegistry.SERVICE_USER));
        assertNotNull("no user binder under its name", service);
        Object[] answer = new Object[1];
        service.getUserProfileAsync(bob, new IApiEventListener.Stub() {
            @Override
            public void onDataReceived(IpcResult result) {
                // A null result is stored as the string null, so the wait still ends and the
                // instanceof check below fails with that text.
                answer[0] = result == null ? "null" : result.getValue();
            }

            @Override
            public void onException(String code, String reason) {
                // Errors are stored as text too, which ends the wait and puts the code and reason
                // into the failure message.
                answer[0] = code + " " + reason;
            }

            @Override
            public void onProgress(IpcResult result, int progress) {
            }
        });
        assertTrue("the binder did not answer", driver.idleUntil(() -> answer[0] != null));
        // The value must be a UserProfileObject, and its nick field is compared with the seeded
        // name.
        assertTrue("not a profile: " + answer[0], answer[0] instanceof UserProfileObject);
        assertEquals("Bobby Binder", ((UserProfileObject) answer[0]).nick);
    }
}
