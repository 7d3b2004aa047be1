package com.alibaba.alimei.framework.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Logging an error with its throwable leaves the throwable's stack trace as it was made. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKLoggerTest {

    // An exception logged with e(tag, message, throwable) still names the method that made it
    @Test
    public void errorWithThrowableKeepsItsOrigin() {
        Exception error = makeError();
        SDKLogger.e("SDKLoggerTest", "caught", error);
        assertEquals("makeError", error.getStackTrace()[0].getMethodName());
    }

    private static Exception makeError() {
        return new IllegalStateException("boom");
    }
}
