/*
 * Plays the system sync manager against the app's sync adapter. The test finds the single service
 * that declares the "android.content.SyncAdapter" action in the app's own package and binds it. It
 * then calls startSync through the ISyncAdapter binder interface while the calling uid is set to
 * the system uid, and resets the uid right afterwards. Before the sync, the server holds
 * pending-task counts for two organizations. The test waits until OATodoManager shows the first
 * count and then checks the second.
 */
package com.alibaba.android.rimet.syncadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.alibaba.android.rimet.start.AppDriver;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import standin.server.LwpServer;
import standin.server.ShellSyncServices;

/**
 * The system's sync manager binds the app's sync adapter service (found through its
 * declared "android.content.SyncAdapter" filter) and starts a sync of the account; the adapter
 * fetches the user's pending OA tasks from the server, and the app then holds the count of each
 * organization.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {

    private Application app;
    private AppDriver driver;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A sync run fetches the pending OA tasks
    @Test
    public void syncFetchesPendingOaTasks() throws Exception {
        long uid = LwpServer.addUser("13600000140", "secret1", "Sid");
        assertNotNull("not logged in", driver.logInToHome("13600000140", "secret1"));
        // Different counts for the two organizations, so counts filed under the wrong organization
        // would be caught.
        ShellSyncServices.setUndo(uid, 5001L, 3);
        ShellSyncServices.setUndo(uid, 5002L, 1);

        // setPackage limits the lookup to the app's own declarations; exactly one match is
        // required before binding it by component name.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent("android.content.SyncAdapter").setPackage(app.getPackageName()), 0);
        assertEquals("no sync adapter service is declared", 1, found.size());
        Intent bind = new Intent().setComponent(
                new ComponentName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name));
        IBinder[] binder = new IBinder[1];
        app.bindService(bind, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection arrives asynchronously, so the test lets the app run until
        // onServiceConnected has stored the binder.
        assertTrue("the sync service was not bound", driver.idleUntil(() -> binder[0] != null));

        // the sync manager calls from the system's uid
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(binder[0]);
        adapter.startSync(null, "com.alibaba.android.rimet.syncadapter.provider",
                new Account("Sid", "com.alibaba.android.rimet"), new Bundle());
        // Reset straight after the call, so later binder calls in the test are no longer seen as
        // coming from the system.
        ShadowBinder.reset();
        // startSync returns before the fetch finishes, so the test waits for the first count; the
        // second count is read without waiting.
        assertTrue("the sync did not fetch the pending tasks",
                driver.idleUntil(() -> OATodoManager.getInstance().getOrgUndoCount(5001L) == 3));
        assertEquals(1, OATodoManager.getInstance().getOrgUndoCount(5002L));
    }
}
