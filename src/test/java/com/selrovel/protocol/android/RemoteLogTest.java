/*
 * Logs a user in and writes a log file for an hour two hours back, at the path TraceLogger names
 * for that hour. It then has the server send an upload command for that hour and checks that the
 * server filed exactly that file, with its name, the app's build info and its bytes unchanged. The
 * wait for the user to be online comes before the command, so the command has a connection to
 * travel over.
 */
package com.selrovel.protocol.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;
import com.selrovel.protocol.Config;
import com.selrovel.protocol.android.log.TraceLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.server.LwpServer;
import standin.server.UserServices;

/**
 * The server sends the log command; the app's long-connection SDK uploads its log file of
 * the asked hour and reports it, and the server files it as the user's log.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLogTest {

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
    public void logCommandUploadsTheLogFile() throws IOException {
        long me = LwpServer.addUser("13500000001", "secret1", "Alice");
        assertNotNull("not logged in", driver.logInToHome("13500000001", "secret1"));
        assertTrue("not online", driver.idleUntil(() -> LwpServer.isOnline(me)));

        // the connection's log of an earlier hour, as the app kept it on the device
        Date hour = new Date(System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
        File log = new File(TraceLogger.getLogFileName(hour));
        // mkdirs returns false when the folder already exists, so the directory test is tried
        // first.
        assertTrue(log.getParentFile().isDirectory() || log.getParentFile().mkdirs());
        byte[] text = ("I [lwp] connected to the server at " + hour + "\n").getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write(text);
        }

        // The command is the word upload followed by the hour in yyyy-MM-dd_HH form.
        String command = "upload " + new SimpleDateFormat("yyyy-MM-dd_HH", Locale.getDefault()).format(hour);
        assertTrue(UserServices.sendLogCommand(me, command));
        // The upload happens asynchronously, so the test polls until the server holds any file.
        assertTrue("the log was not uploaded", driver.idleUntil(() -> !UserServices.logFiles(me).isEmpty()));
        List<UserServices.LogFile> files = UserServices.logFiles(me);
        // Only the asked hour's file may be uploaded.
        assertEquals(1, files.size());
        assertEquals(log.getName(), files.get(0).fileName);
        // The report must carry Config.buildInfo as its version.
        assertEquals(Config.buildInfo, files.get(0).version);
        // Byte-for-byte equality shows the upload neither altered nor truncated the file.
        assertArrayEquals(text, files.get(0).bytes);
    }
}
