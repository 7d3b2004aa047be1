/*
 * Checks that an incremental folder sync merges the server's answer into local storage instead of
 * replacing the folder's contents. After login and the drive SDK's start, two files under /docs
 * are inserted straight into the dentry datasource. The task is then run by hand with a successful
 * result naming only one of them, and the folder's paths are read back. onPreExecute is called
 * before onSyncSuccessExecute, in the task's own order.
 */
package com.alibaba.alimei.cspace.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.db.datasource.IDentryDatasource;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.restfulapi.v2.data.Dentry;
import com.alibaba.alimei.restfulapi.v2.response.SyncDentryResult;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A drive folder sync stores what the server answers for that folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDentryTaskTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // An incremental answer (force full sync off) holding one changed file keeps the folder's other files
    @Test
    public void incrementalSyncKeepsOtherLocalEntries() {
        LwpServer.addUser("13500000631", "secret1", "Ines");
        assertNotNull("not logged in", driver.logInToHome("13500000631", "secret1"));
        assertTrue("the drive SDK did not start", driver.idleUntil(() -> SpaceInterface.getInterfaceImpl().isSDKInit()));
        IDentryDatasource dentries = DatasourceCenter.getDentryDatasouce();
        // Two local entries with server ids s-a and s-b. The account "acc", space "12" and folder
        // "/docs" match the task's arguments and the query below; otherwise the rows would fall
        // outside the checked folder.
        dentries.insertDentrys("acc", Arrays.asList(local("/docs/a.txt", "s-a"), local("/docs/b.txt", "s-b")));

        Dentry changed = new Dentry();
        changed.setId("s-a");
        changed.setPath("/docs/a.txt");
        changed.setName("a.txt");
        changed.setType("file");
        // The answer is a success with a new sync key, k2, and a single item: s-a at its existing
        // path, the changed file. b.txt is absent from it.
        SyncDentryResult result = new SyncDentryResult();
        result.setSuccess(true);
        result.setSyncKey("k2");
        // The singleton list is copied into an ArrayList, which gives the task a list that can be
        // changed.
        result.setItems(new ArrayList<>(Collections.singletonList(changed)));
        SyncDentryTask task = new SyncDentryTask("acc", "12", "/docs");
        task.onPreExecute();
        task.onSyncSuccessExecute(result);

        List<String> paths = new ArrayList<>();
        for (DentryModel m : dentries.queryByPath("acc", "12", "/docs", true)) {
            paths.add(m.getPath());
        }
        // The paths are sorted so the check does not depend on query order. The expected list is
        // exactly a.txt then b.txt, so a duplicated a.txt or a lost b.txt both fail.
        Collections.sort(paths);
        assertEquals(Arrays.asList("/docs/a.txt", "/docs/b.txt"), paths);
    }

    /**
     * Builds a local file entry in space 12. fillDentryDetail runs last, once the space, server
     * id, type and path are set.
     */
    private static DentryModel local(String path, String serverId) {
        DentryModel m = new DentryModel();
        m.setSpaceId("12");
        m.setServerId(serverId);
        m.setType("file");
        m.setPath(path);
        m.fillDentryDetail();
        return m;
    }
}
