package com.alibaba.android.dingtalkbase.multidexsupport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The multidex installer is a library that nothing in the first commit calls (no boot class
 * or attachBaseContext names it), so its public entries are called here directly. Its version
 * rule tells a VM with multidex support (2.1 and later) from an older one, and on this machine
 * (API 35, above the old VMs' 14..20) install leaves the app's class loader and data dir alone:
 * no lock file, no extracted or secondary dex folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library alone: it needs only the app's context
public class DDMultiDexTest {

    @Test
    public void installIsANoOpOnAMultidexCapablePlatform() {
        assertTrue(DDMultiDex.isVMMultidexCapable("2.1.0"));
        assertTrue(DDMultiDex.isVMMultidexCapable("3.0"));
        assertFalse("a 2.0 VM loads one dex only", DDMultiDex.isVMMultidexCapable("2.0"));
        assertFalse(DDMultiDex.isVMMultidexCapable("1.6.0"));
        assertFalse(DDMultiDex.isVMMultidexCapable("2.1-x"));
        assertFalse(DDMultiDex.isVMMultidexCapable(null));

        Application app = RuntimeEnvironment.getApplication();
        ClassLoader loader = app.getClassLoader();
        DDMultiDex.install(app);
        DDMultiDex.install(app);
        File codeCache = new File(app.getApplicationInfo().dataDir, "code_cache");
        assertFalse("install touched the data dir of an app that needs no extra dex",
                new File(codeCache, "lock_file").exists() || new File(codeCache, "secondary-dexes").exists()
                        || new File(codeCache, "extracted-dexes").exists());
        assertSame(loader, app.getClassLoader());
    }
}
