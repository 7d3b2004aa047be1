package com.alibaba.android.dingtalkim.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkim.IMConstant;
import com.alibaba.android.dingtalkim.encrypt.EncryptDegradeManager.FileEncryptTestResult;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.LocalFileUtil;

/**
 * File-encryption check: nothing in the first commit starts the check or reads its
 * broadcast (no anchor), so the test runs the project's own task for an org. The file engine is
 * a host (the third-party key-store engine, not in the build): with none registered the engine
 * answers "not encrypted", and the check writes its one-byte test file, marks the org FAIL and
 * broadcasts the degrade for that org; a second run from FAIL broadcasts nothing (only a move into
 * or out of FAIL is told).
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptDegradeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver(app);

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void failedEncryptionIsCachedAndBroadcastOnce() {
        assertNotNull(driver.openSignIn());
        List<Intent> told = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter("intent_action_file_encrypt_degrade"));
        EncryptDegradeManager manager = EncryptDegradeManager.InstanceHolder.getInstance();

        new EncryptTestTask(manager, 4112L, FileEncryptTestResult.UNDO).run();

        assertEquals(FileEncryptTestResult.FAIL, manager.resultCache.get(4112L));
        File tried = new File(LocalFileUtil.getCacheDir(app), "encrypt_try/encrypt_try_4112");
        assertEquals(1, tried.length());
        driver.idleUntil(() -> !told.isEmpty());
        assertEquals(1, told.size());
        assertEquals(4112L, told.get(0).getLongExtra(IMConstant.INTENT_KEY_ENCRYPT_DEGRADE_ORG_ID, 0));
        assertTrue(told.get(0).getBooleanExtra(IMConstant.INTENT_KEY_ENCRYPT_DEGRADE, false));

        new EncryptTestTask(manager, 4112L, manager.resultCache.get(4112L)).run();
        assertEquals(FileEncryptTestResult.FAIL, manager.resultCache.get(4112L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told.size());
    }
}
