package com.alibaba.android.teleconf.legacy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProcessUtilsTest {

    // 200000 bytes on stdout is more than the pipe buffer holds
    @Test(timeout = 20000)
    public void largeOutputCommandFinishes() throws Exception {
        ProcessUtils.ProcessStatus status = ProcessUtils.execute(10000, "head -c 200000 /dev/zero");
        assertEquals(0, status.exitCode);
        assertEquals(200000, status.output.length());
    }
}
