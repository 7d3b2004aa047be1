package com.selrovel.update.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import cn.alrebex.android.R;

import com.alibaba.android.rimet.biz.AboutActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.update.UpdateUtils;
import com.sun.net.httpserver.HttpServer;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The update the About page offers downloads from the update CDN (a loopback HTTP server
 * here); a package whose md5 does not match the published one is refused, and a download cut off
 * half way is resumed from where it stopped when the user accepts the update again.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

    private AppDriver driver;
    private Application app;
    private HttpServer cdn;
    /** Range header of each request the CDN got ("" for none). */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private final AtomicBoolean cutNext = new AtomicBoolean();

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cdn.start();
    }

    @After
    public void tearDown() {
        cdn.stop(0);
        driver.stop();
    }

    @Test
    public void wrongMd5IsRefusedAndABrokenDownloadResumes() throws Exception {
        byte[] apk = new byte[300_000];
        new Random(7).nextBytes(apk);
        serve("/dl/app-2.72.0.apk", apk);
        serve("/dl/app-2.73.0.apk", apk);
        long uid = LwpServer.addUser("13200000000", "secret1", "Ivy");
        ShellServices.clientRuns(uid, UpdateUtils.getCurrentVersion(app));
        ShellServices.publishVersion("2.72.0", "App 2.72.0", "Faster chats", cdnUrl("/dl/app-2.72.0.apk"), apk.length, "0123456789abcdef0123456789abcdef", false);
        HomeActivity home = driver.logInToHome("13200000000", "secret1");
        assertNotNull("not logged in", home);
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/about.html"), null);
        Intent opened = driver.waitForActivity(AboutActivity.class);
        assertNotNull("the About page did not open", opened);
        AboutActivity about = driver.open(AboutActivity.class, opened);
        // the device has 400 MB free where the app saves updates
        ShadowStatFs.registerStats(app.getExternalFilesDir("update"), 200_000, 100_000, 100_000);
        File dir = new File(app.getExternalFilesDir("update"), "XueXi_Download");

        // a package that does not match the published md5 is refused
        acceptOffer(about);
        assertTrue("no failure shown", driver.idleUntil(() -> app.getString(R.string.update_error).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(List.of(""), ranges);
        assertFalse("a wrong package was kept", new File(dir, "app-2.72.0.apk").exists());

        // a moment later (the app does not repeat a toast at once) a newer release is offered; the
        // connection drops half way: the app says the update failed and keeps the bytes it got
        long shown = SystemClock.uptimeMillis();
        driver.idleUntil(() -> SystemClock.uptimeMillis() > shown + 2500);
        ShellServices.publishVersion("2.73.0", "App 2.73.0", "More fixes", cdnUrl("/dl/app-2.73.0.apk"), apk.length, md5(apk), false);
        ShadowToast.reset();
        cutNext.set(true);
        acceptOffer(about);
        assertTrue("no failure shown", driver.idleUntil(() -> app.getString(R.string.update_error).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, ranges.size());
        assertFalse(new File(dir, "app-2.73.0.apk").exists());
        File part = new File(dir, "app-2.73.0.apk" + md5(apk) + ".xuexi_download");
        long kept = part.length();
        assertTrue("no partial download kept", kept > 0 && kept < apk.length);

        // accepted again, the download goes on from the bytes it has and completes
        acceptOffer(about);
        File done = new File(dir, "app-2.73.0.apk");
        assertTrue("the package was not downloaded", driver.idleUntil(done::exists));
        assertArrayEquals(apk, Files.readAllBytes(done.toPath()));
        assertEquals(List.of("", "", "bytes=" + kept + "-"), ranges);
    }

    /** Checks for an update on the About page and accepts the offered one. */
    private void acceptOffer(AboutActivity about) {
        ShadowDialog.reset();
        about.findViewById(R.id.setting_check_new_version).performClick();
        assertTrue("no update offered", driver.idleUntil(() -> shownOffer() != null));
        shownOffer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static AlertDialog shownOffer() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && d.findViewById(R.id.tv_title) != null) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Serves the file with byte ranges; once cutNext is set, one answer breaks off half way. */
    private void serve(String path, byte[] body) {
        cdn.createContext(path, exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range == null ? "" : range);
            int from = range == null ? 0 : Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
            if (from > 0) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
            OutputStream out = exchange.getResponseBody();
            try {
                if (cutNext.getAndSet(false)) {
                    out.write(body, from, (body.length - from) / 2);
                    out.flush();
                    // closing short of the declared length drops the connection
                    throw new IOException("cut off");
                }
                out.write(body, from, body.length - from);
                out.close();
            } catch (IOException e) {
                exchange.close();
            }
        });
    }

    private String cdnUrl(String path) {
        return "http://127.0.0.1:" + cdn.getAddress().getPort() + path;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
