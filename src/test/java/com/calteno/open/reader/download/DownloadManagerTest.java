/*
 * Covers the reader's page-image downloads. The first test creates managers for two books,
 * destroys the first and schedules one page on the second. It pumps the main looper every 20 ms
 * for up to 250 rounds, about five seconds, and fails if the page's callback never fires. The
 * second test points DefaultDownloader at a local server that answers 404 to every path and
 * expects an IOException with no target file left behind.
 */
package com.calteno.open.reader.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.rimet.start.HostInstrumentation;
import com.calteno.open.reader.render.OnlineResData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The reader's page image downloads: managers of two open books share one pool, and a download
 * the server refuses is a failure, not an empty success.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    @Test
    public void secondBookDownloadsEvenAfterFirstBookCloses() throws Exception {
        File cached = File.createTempFile("page", ".img");
        // The page's single "img" resource maps to a URL and to the temp file just created, so a
        // local copy already exists at the given path.
        OnlineResData page = new OnlineResData("chapter1", 0, 0,
                Collections.singletonMap("img", "http://127.0.0.1:9/img"),
                Collections.singletonMap("img", cached.getPath()));
        DownloadManager first = new DownloadManager("book1");
        DownloadManager second = new DownloadManager("book2");
        AtomicBoolean loaded = new AtomicBoolean();
        try {
            // The first manager is destroyed before the second schedules anything, so the second's
            // download runs only after the first is gone.
            first.destroy();
            second.scheduleDownload(page, data -> loaded.set(true));
            for (int i = 0; i < 250 && !loaded.get(); i++) {
                Thread.sleep(20);
                // Idling the main looper each round lets any callback posted there run while real
                // time passes for the download thread.
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("the second book's page never finished", loaded.get());
        } finally {
            second.destroy();
            // Runs in finally so the second manager and the temp file are released even when the
            // wait fails.
            cached.delete();
        }
    }

    @Test
    public void refusedDownloadThrowsAndWritesNothing() throws Exception {
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            // -1 means the response has no body, and close ends the exchange.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        web.start();
        // A fixed name in the temp directory, so a file of that name left from an earlier run
        // would fail the exists check.
        File target = new File(System.getProperty("java.io.tmpdir"), "page-404.img");
        try {
            new DefaultDownloader().downloadSync(
                    "http://127.0.0.1:" + web.getAddress().getPort() + "/gone.img", target.getPath());
            fail("a 404 was taken as a download");
        } catch (IOException expected) {
            // A refused download must leave no file, not even an empty one.
            assertFalse(target.exists());
        } finally {
            web.stop(0);
        }
    }
}
