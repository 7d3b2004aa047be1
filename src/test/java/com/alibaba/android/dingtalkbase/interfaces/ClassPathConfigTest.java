/*
 * Initialises ClassPathConfig from the test application's manifest and checks that interface names
 * resolve to the fully qualified names of their implementation classes.
 */
package com.alibaba.android.dingtalkbase.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.android.rimet.start.HostInstrumentation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Module implementations are named in the manifest's "$Classpath:Interface:Impl" meta-data. */
@RunWith(RobolectricTestRunner.class)
public class ClassPathConfigTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    @Test
    public void readsImplementationsFromTheManifest() {
        ClassPathConfig.init(RuntimeEnvironment.getApplication());

        assertEquals("com.alibaba.android.user.impl.ContactInterfaceImpl", ClassPathConfig.getPath("ContactInterface"));
        assertEquals("com.alibaba.android.dingtalkim.impls.IMInterfaceImpl", ClassPathConfig.getPath("IMInterface"));
        // As the assertion message states, Doraemon artifact keys such as NAVIGATOR are not read
        // as module implementations, so the lookup gives null.
        assertNull("Doraemon artifacts are not module implementations", ClassPathConfig.getPath("NAVIGATOR"));
    }
}
