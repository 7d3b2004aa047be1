/*
 * Builds the description adapter with a state callback that does nothing, before any config has
 * been published. It asks for the camera's description and expects an empty result; a null result
 * would fail with an exception rather than pass.
 */
package com.calteno.open.permission.pre.tips.sdk.description;

import static org.junit.Assert.assertTrue;

import android.Manifest;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A permission asked for before any descriptions were set gets no explanation, and no crash.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionPreTipsDescriptionAdapterImplTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void noDescriptionsSetGivesNoExplanation() {
        // The callback ignores every state it gets; only the returned description is checked.
        PermissionPreTipsDescriptionAdapterImpl adapter = new PermissionPreTipsDescriptionAdapterImpl(state -> { });
        assertTrue(adapter.getDescription(new String[]{Manifest.permission.CAMERA}, 7).isEmpty());
    }
}
