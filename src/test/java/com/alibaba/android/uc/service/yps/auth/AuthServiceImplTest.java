package com.alibaba.android.uc.service.yps.auth;

import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The player asks the app's AuthServiceImpl for the key of an HLS stream by the key URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the auth service alone
public class AuthServiceImplTest {

    // an HLS key URL without an ekey parameter: no key yet, and no crash
    @Test
    public void hlsKeyUrlWithoutEkey() {
        AuthServiceImpl auth = new AuthServiceImpl();
        try {
            assertNull(auth.getHlsKey(1, "file1", "https://key.example.test/hls/key?kmsRegion=cn", null));
        } finally {
            auth.destroy();
        }
    }
}
